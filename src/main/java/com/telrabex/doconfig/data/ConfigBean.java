package com.telrabex.doconfig.data;

/**
 * The update config from the update-config server, as Gson reads and writes it.
 */
public class ConfigBean implements ConfigSource {
    // 0: forced update (exit button, the dialog stays up); any other value: optional
    private int constraint;
    // shows a day at most; 0 or less: no limit
    private int maxDisplayCount;
    // minutes between two shows; 0 or less: no wait
    private int displayInterval;
    /**
     * Null when the answer has no "info"; UpdateChecker never keeps such a config.
     */
    private Info info;

    /**
     * Despite its name it returns the raw int, not a boolean; 0 means forced, as the field says.
     */
    public int isConstraint() {
        return constraint;
    }

    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public int getDisplayInterval() {
        return displayInterval;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * The new version's title, its notes ("\n"-separated rows) and its code.
     */
    public static class Info {
        private String configTitle;
        private String configInfo;
        private int configCode;

        public String getConfigTitle() {
            return configTitle;
        }

        public String getConfigInfo() {
            return configInfo;
        }

        public int getConfigCode() {
            return configCode;
        }
    }
}
