package config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the PDF SDK tools' toolbar configuration (outside code, not in this tree): the buttons of the reader title bar and the items of its menu
 */
public class ToolbarConfig implements Serializable {
    public enum ToolbarAction { Back, Transfer, Search, Menu }

    public enum MenuAction { ViewSettings, ViewInfo }

    public List<ToolbarAction> actions = new ArrayList<>(Arrays.asList(ToolbarAction.Back, ToolbarAction.Transfer, ToolbarAction.Search, ToolbarAction.Menu));
    public List<MenuAction> menuItems = new ArrayList<>(Arrays.asList(MenuAction.ViewSettings, MenuAction.ViewInfo));
}
