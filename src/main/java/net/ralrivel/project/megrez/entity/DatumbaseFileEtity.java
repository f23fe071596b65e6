/*
 * Describes one file entry with a kind code, a name, time text, size text and a selection flag.
 * Unlike most entities here, it neither extends CommonEntity nor implements Serializable.
 */
package net.ralrivel.project.megrez.entity;

public class DatumbaseFileEtity {
    private int imagekinds;
    private String fileName;
    private String timer;
    /**
     * Kept as a string, so sorting by it compares text, not size: "9" sorts after "10".
     */
    private String memorySize;
    /**
     * A boxed Boolean that starts as null. Unboxing it into a boolean before setImageChoose has
     * run throws a NullPointerException.
     */
    private Boolean imageChoose;

    public Boolean getImageChoose() {
        return imageChoose;
    }

    public void setImageChoose(Boolean imageChoose) {
        this.imageChoose = imageChoose;
    }

    public int getImagekinds() {
        return imagekinds;
    }

    public void setImagekinds(int imagekinds) {
        this.imagekinds = imagekinds;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(String memorySize) {
        this.memorySize = memorySize;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
