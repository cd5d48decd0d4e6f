package com.soltanor.bpht.analytics;

/**
 * One analytics event: its category, action and label, as AnalyticsUtil.sendEvent sends them.
 */
public class AnalyticsEvent {

    private String category;
    private String action;
    private String label;

    public AnalyticsEvent(String category, String action, String label) {
        this.category = category;
        this.action = action;
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }
}
