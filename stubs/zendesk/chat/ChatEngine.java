// Stand-in for the Zendesk Chat SDK (see Chat): the chat engine the messaging screen runs.
package zendesk.chat;

import zendesk.messaging.Engine;

public final class ChatEngine implements Engine {

    private ChatEngine() {
    }

    public static ChatEngine engine() {
        return new ChatEngine();
    }
}
