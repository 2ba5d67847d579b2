// Stand-in for the Zendesk Messaging SDK (see MessagingActivity): what the screen talks to.
package zendesk.messaging;

public interface Engine {
}
