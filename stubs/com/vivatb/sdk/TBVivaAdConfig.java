package com.vivatb.sdk;

/** Stand-in for the TBViva ad SDK's start options. */
public class TBVivaAdConfig {
    private final TBVivaCustomController customController;

    private TBVivaAdConfig(TBVivaCustomController customController) {
        this.customController = customController;
    }

    public TBVivaCustomController getCustomController() {
        return customController;
    }

    public static class Builder {
        private TBVivaCustomController customController;

        public Builder customController(TBVivaCustomController customController) {
            this.customController = customController;
            return this;
        }

        public TBVivaAdConfig build() {
            return new TBVivaAdConfig(customController);
        }
    }
}
