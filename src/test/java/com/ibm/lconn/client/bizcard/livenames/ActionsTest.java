/*
 * Checks the two card actions against the people loaded before each test. ChatAction should open a
 * conversation through the people service only for card data whose e-mail belongs to a known
 * person, and MailAction should hand a mailto link to the desktop program set for HTML.
 */
package com.ibm.lconn.client.bizcard.livenames;

import static org.junit.Assert.assertEquals;

import com.ibm.rcp.bizcard.data.BCDataImpl;
import com.ibm.rcp.bizcard.data.IBCData;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ActionsTest extends CardTesting {

    /**
     * Gives the filled card, that is the last newContent push, not what getContent returns; null
     * when nothing was pushed.
     */
    private IBCData cardData(String name) {
        provider.getContent(id(name), listener);
        provider.close(id(name));
        return last("newContent");
    }

    @Test
    public void chatStartsAConversationInTheCommunityOfTheMail() {
        new ChatAction().run(null, cardData(ANN));
        new ChatAction().run(null, cardData(CARLA)); // not in the default community
        BCDataImpl nobody = new BCDataImpl();
        nobody.set("email", "zed@acme.example");
        new ChatAction().run(null, nobody);
        new ChatAction().run(null, new BCDataImpl());
        // Only ANN and CARLA get conversations, in call order; the unknown e-mail and the empty
        // data add none.
        assertEquals(Arrays.asList(person(ANN), person(CARLA)), people.getConversations());
    }

    @Test
    public void mailOpensMailtoWithTheHtmlProgram() throws Exception {
        // the desktop's program for .html files: a script that writes what it is given
        File xdg = new File(System.getenv("XDG_DATA_HOME"));
        File opened = new File(xdg, "opened.txt");
        File script = new File(xdg, "mail.sh");
        new File(xdg, "applications").mkdirs();
        opened.delete();
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > " + opened.getAbsolutePath() + "\n");
        script.setExecutable(true);
        // Exec passes the URL (%u) to the script, and mimeapps.list makes this entry the default
        // for text/html.
        Files.writeString(new File(xdg, "applications/mail.desktop").toPath(), "[Desktop Entry]\nType=Application\nName=Mail\nExec="
                + script.getAbsolutePath() + " %u\nMimeType=text/html;\n");
        Files.writeString(new File(xdg, "applications/mimeapps.list").toPath(), "[Default Applications]\ntext/html=mail.desktop\n");

        new MailAction().run(null, cardData(ANN));
        // The file may appear only after run returns, so this waits up to 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !opened.exists(); i++)
            Thread.sleep(100);
        // The newline comes from echo.
        assertEquals("mailto:ann@acme.example\n", Files.readString(opened.toPath()));
    }
}
