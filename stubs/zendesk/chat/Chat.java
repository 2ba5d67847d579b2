// Stand-in for the Zendesk Chat SDK (a support chat service, not served here): it keeps the
// visitor it is given, so a run can see it.
package zendesk.chat;

public final class Chat {

    public static final Chat INSTANCE = new Chat();

    private final Providers providers = new Providers();

    private Chat() {
    }

    public Providers providers() {
        return providers;
    }

    public static final class Providers {
        private final ProfileProvider profileProvider = new ProfileProvider();

        public ProfileProvider profileProvider() {
            return profileProvider;
        }
    }

    public static final class ProfileProvider {
        private VisitorInfo visitorInfo = null;

        // The callback, when given, runs once the visitor is kept.
        public void setVisitorInfo(VisitorInfo visitorInfo, Runnable callback) {
            this.visitorInfo = visitorInfo;
            if (callback != null) {
                // Runs at once on this thread; the Zendesk SDK calls back later, after sending the
                // visitor.
                callback.run();
            }
        }

        public VisitorInfo getVisitorInfo() {
            return visitorInfo;
        }
    }
}
