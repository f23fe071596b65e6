package net.ralrivel.project.megrez.entity;

/**
 * 地区（省/市/区）列表项。
 */
public class AppAreaEntity {

    private String areaId;
    /**
     * Display name of the area at its own level (province, city or district).
     */
    private String name;

    /** The id the next level asks for as its parentId. */
    public String getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }
}
