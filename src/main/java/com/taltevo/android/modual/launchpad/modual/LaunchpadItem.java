package com.taltevo.android.modual.launchpad.modual;

import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A launchpad item as the navigator grid shows it: the server's DTO and how its cell looks.
 */
public class LaunchpadItem {
    public LaunchPadItemDTO launchPadItemDTO;
    public NavItem navItem;

    /**
     * The look of one grid cell.
     */
    public static class NavItem {
        /** Columns the cell spans. */
        public int spans = 1;
        /** Height to width ratio of a gallery picture. */
        public double hwScale = 0.5;
        /** Text under the icon. */
        public String desc;
        /** Index into the metro palette; below 0 means white. */
        public int bgColor;
        /** ScaleType code of the icon. */
        public byte iconScaleType;
        /** The user may delete the item from the launchpad. */
        public boolean deletable;
        /** The user may add the item to the launchpad. */
        public boolean editable;
    }

    public LaunchpadItem(LaunchPadItemDTO dto) {
        launchPadItemDTO = dto;
        navItem = new NavItem();
        navItem.desc = dto.getItemLabel();
        // Every item but the "more" button may be deleted.
        navItem.deletable = dto.getActionType() == null || !ActionType.MORE_BUTTON.getCode().equals(dto.getActionType());
    }

    /**
     * One item per non-null DTO, in order; the metro colours go round the items by position.
     */
    public static Collection<LaunchpadItem> wrap(List<LaunchPadItemDTO> dtos) {
        List<LaunchpadItem> items = new ArrayList<>();
        if (dtos == null) {
            return items;
        }
        for (LaunchPadItemDTO dto : dtos) {
            if (dto == null) {
                continue;
            }
            LaunchpadItem item = new LaunchpadItem(dto);
            item.navItem.bgColor = items.size();
            items.add(item);
        }
        return items;
    }
}
