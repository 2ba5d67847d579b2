// Stand-in for the Zendesk Chat SDK (see Chat): who the chat's visitor is.
package zendesk.chat;

public final class VisitorInfo {

    private final String name;

    private VisitorInfo(String name) {
        this.name = name;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public static final class Builder {
        private String name = null;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(name);
        }
    }
}
