package com.ibm.lconn.client.bizcard.livenames.example;

import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.lconn.client.bizcard.livenames.ChatAction;
import com.ibm.lconn.client.bizcard.livenames.MailAction;
import com.ibm.lconn.client.bizcard.livenames.STContentProvider;
import com.ibm.rcp.bizcard.api.ContentListener;
import com.ibm.rcp.bizcard.api.IBusinessCardContent;
import com.ibm.rcp.bizcard.api.IBusinessCardContentProvider;
import com.ibm.rcp.bizcard.data.BCPersonIDimpl;
import com.ibm.rcp.bizcard.data.IBCData;
import com.ibm.rcp.bizcard.data.IBCPersonId;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.BundleException;
import org.osgi.framework.launch.Framework;

/**
 * Does the Notes client's part for the plug-in, and no more: starts the Eclipse runtime, loads
 * the people file into the Sametime stand-in, and shows a business card for each name.
 * <p>
 * Usage: NotesHost &lt;people file&gt; &lt;Notes name | $xn$ contact id | e-mail&gt;...
 */
public class NotesHost {

    public static void main(String[] args) throws Exception {
        Framework eclipse = startEclipse();
        try {
            PeopleUtil.getPeopleService().load(new File(args[0]));
            STContentProvider provider = new STContentProvider();
            for (int i = 1; i < args.length; i++)
                showCard(provider, args[i]);
        } finally {
            eclipse.stop();
            eclipse.waitForStop(10000);
        }
    }

    /** Starts Equinox from the class path, so that the Eclipse preferences service runs. */
    public static Framework startEclipse() throws BundleException {
        Map<String, String> config = new HashMap<String, String>();
        config.put("osgi.framework.useSystemProperties", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        Framework eclipse = Atomos.newAtomos().newFramework(config);
        eclipse.start();
        return eclipse;
    }

    /** The person id that the card framework gives for a name: an e-mail address, else a Notes name or contact id. */
    public static IBCPersonId personId(String name) {
        IBCPersonId id = new BCPersonIDimpl();
        if (name.indexOf('@') > 0 && !name.startsWith("$xn$")) { //$NON-NLS-1$
            id.set("email", name); //$NON-NLS-1$
            id.set("name", name); //$NON-NLS-1$
        } else {
            id.set("notesId", name); //$NON-NLS-1$
        }
        return id;
    }

    private static void showCard(STContentProvider provider, String name) {
        System.out.println("== Card for " + name); //$NON-NLS-1$
        final IBCData[] latest = new IBCData[1];
        ContentListener listener = new ContentListener() {
            public void newContent(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider p) {
                latest[0] = content.getData();
                System.out.println("push newContent: " + content.getData()); //$NON-NLS-1$
            }

            public void liveStatusChanged(IBCPersonId id, IBusinessCardContent content, IBusinessCardContentProvider p) {
                System.out.println("push liveStatusChanged: " + content.getData()); //$NON-NLS-1$
            }

            public void emailResolved(IBCPersonId id, String email, IBusinessCardContentProvider p) {
                System.out.println("push emailResolved: " + email + " for " + id); //$NON-NLS-1$ //$NON-NLS-2$
            }
        };
        IBCData content = provider.getContent(personId(name), listener).getData();
        System.out.println("content: " + content); //$NON-NLS-1$
        if (latest[0] == null)
            latest[0] = content;
        System.out.println("live status: " + provider.getLiveStatus(personId(name), listener).getData()); //$NON-NLS-1$
        System.out.println("e-mail: " + provider.resolveEmailId(personId(name), listener)); //$NON-NLS-1$

        int conversations = PeopleUtil.getPeopleService().getConversations().size();
        new ChatAction().run(null, latest[0]);
        System.out.println("chat: " + (PeopleUtil.getPeopleService().getConversations().size() > conversations //$NON-NLS-1$
                ? "conversation started with " + PeopleUtil.getPeopleService().getConversations().get(conversations) //$NON-NLS-1$
                : "no conversation")); //$NON-NLS-1$
        System.out.println("mail: MailAction runs on email " + latest[0].get("email")); //$NON-NLS-1$ //$NON-NLS-2$
        new MailAction().run(null, latest[0]);
        provider.close(personId(name));
    }
}
