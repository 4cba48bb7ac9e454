package app.rentaza.app.ui.entity;

/**
 * A greeting-card template of findTemplate: its name, preview picture and background picture.
 */
public class MoBanListEntity {
    private String templateName;
    private String templateUrl;
    private String url;

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getUrl() {
        return url;
    }
}
