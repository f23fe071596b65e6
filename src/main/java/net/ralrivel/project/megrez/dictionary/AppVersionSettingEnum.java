/*
 * Lists the app edition settings, each pairing an int code readable through getValue with a
 * display label.
 */
package net.ralrivel.project.megrez.dictionary;

public enum AppVersionSettingEnum {
    SINGLE(0, "单独打包"),
    Common(1, "普通版"),
    Advanced(2, "高级版"),
    InformalEducation(3, "非学历"),
    G3(4, "G3");

    private int value;
    private String label;

    AppVersionSettingEnum(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

}
