/*
 * Plain data for one dashboard menu row: its label, whether it is a group, whether it has
 * children, and an icon resource id.
 */
package sspp.okapi.widget;

/**
 * One entry of the dashboard's expandable menu.
 */
public class DashboardMenuModel {
    public String menuName;
    public boolean isGroup, hasChildren;
    public int icon;

    public DashboardMenuModel(String menuName, boolean isGroup, boolean hasChildren, int icon) {
        this.menuName = menuName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.icon = icon;
    }
}
