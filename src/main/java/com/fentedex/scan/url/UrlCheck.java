package com.fentedex.scan.url;

/**
 * Result of classifying a page url or title, as produced by the AdSourceResolver hook and read by
 * the url-safety, idle-session, shopping-ad and download checks.
 */
public final class UrlCheck {

    private UrlCheck() {
    }

    public static final class Result {

        /** Content class of the page. */
        public enum PageType {
            UNDEFINED, NORMAL_PAGE, XXX_PAGE
        }

        /** List the page was matched against. */
        public enum ListType {
            UNDEFINED, WHITE
        }

        /**
         * Threat type of the url; it also labels the browsing session. category 1 selects the
         * promotion warning, any other category the plain malicious-site warning.
         */
        public enum SessionType {
            UNDEFINED(0), SHELLSHOCK(2);

            public final int category;

            SessionType(int category) {
                this.category = category;
            }
        }

        /** Safety verdict on the url. */
        public static final class Verdict {
            /** The verdict when the checker gave none: neither malicious nor phishing. */
            public static final Verdict UNKNOWN = new Verdict(false, false);

            private final boolean malicious;
            private final boolean phishing;

            public Verdict(boolean malicious, boolean phishing) {
                this.malicious = malicious;
                this.phishing = phishing;
            }

            public boolean isMalicious() {
                return malicious;
            }

            public boolean isPhishing() {
                return phishing;
            }

            @Override
            public String toString() {
                return "Verdict{malicious=" + malicious + ", phishing=" + phishing + "}";
            }
        }

        public final String url;
        public final SessionType type;
        public final Verdict verdict;
        public final PageType pageType;
        public final ListType listType;

        /** A null type or verdict stands for "not determined" (UNDEFINED / UNKNOWN). */
        public Result(String url, SessionType type, Verdict verdict, PageType pageType, ListType listType) {
            this.url = url;
            this.type = type != null ? type : SessionType.UNDEFINED;
            this.verdict = verdict != null ? verdict : Verdict.UNKNOWN;
            this.pageType = pageType != null ? pageType : PageType.UNDEFINED;
            this.listType = listType != null ? listType : ListType.UNDEFINED;
        }

        @Override
        public String toString() {
            return "Result{url=" + url + ", type=" + type + ", verdict=" + verdict + ", pageType=" + pageType
                    + ", listType=" + listType + "}";
        }
    }
}
