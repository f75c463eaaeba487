/*
 * A JToggleButton that shows only icons, with no border, fill or focus ring. Any state icon the
 * caller leaves null is derived from the normal or selected icon through the shared IconRenderer.
 * Swing keeps one pressed icon, so this class stores one for each selection state. On every model
 * change it swaps in the matching pressed icon and tooltip text. Preferred size defaults to the
 * normal icon's size.
 */
package edu.cmu.hcii.calo.view;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class IconToggleButton extends JToggleButton
{

    /**
     * Both tooltip texts stay null until their setters are called; fireStateChanged applies
     * whichever matches the selection.
     */
    private String unselectedToolTipText;
    private String selectedToolTipText;
    /**
     * Only one of these two is handed to Swing's pressed-icon property at a time, chosen by the
     * current selection.
     */
    private Icon pressedIcon;
    private Icon pressedSelectedIcon;

    public IconToggleButton(ImageIcon icon, ImageIcon selectedIcon)
    {
        // Nulls make setup derive the rollover and pressed icons, plus their selected forms, from
        // the given icons.
        this.setup(icon, null, null, selectedIcon, null, null);
    }

    public IconToggleButton(ImageIcon icon, ImageIcon pressedIcon, ImageIcon selectedIcon)
    {
        this.setup(icon, null, pressedIcon, selectedIcon, null, null);
    }

    public IconToggleButton(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon pressedIcon, ImageIcon selectedIcon)
    {
        this(icon, rolloverIcon, pressedIcon, selectedIcon, null, null);
    }

    public IconToggleButton(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon pressedIcon, ImageIcon selectedIcon,
            ImageIcon selectedRolloverIcon, ImageIcon selectedPressedIcon)
    {
        this.setup(icon, rolloverIcon, pressedIcon, selectedIcon, selectedRolloverIcon, selectedPressedIcon);
    }

    public IconToggleButton(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon pressedIcon, ImageIcon selectedIcon,
            ImageIcon selectedRolloverIcon, ImageIcon selectedPressedIcon, Action action)
    {
        super(action);
        this.setup(icon, rolloverIcon, pressedIcon, selectedIcon, selectedRolloverIcon, selectedPressedIcon);
    }

    public IconToggleButton(ImageIcon icon)
    {
        // The selected icon is the normal icon tinted with the selection colour, and setup derives
        // every other state from these two.
        this(icon, IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.SELECTED));
    }

    @Override
	public Dimension getPreferredSize()
    {
        if (this.isPreferredSizeSet())
        {
            return super.getPreferredSize();
        }
        // The border is removed in setup, so the icon's own dimensions are enough. A size set by
        // the caller still takes precedence.
        return new Dimension(this.getIcon().getIconWidth(), this.getIcon().getIconHeight());
    }

    public Icon getPressedSelectedIcon()
    {
        return this.pressedSelectedIcon;
    }

    public Icon getPressedUnselectedIcon()
    {
        return this.pressedIcon;
    }

    public void setPressedSelectedIcon(Icon pressedSelectedIcon)
    {
        this.pressedSelectedIcon = pressedSelectedIcon;
    }

    public void setPressedUnselectedIcon(Icon pressedIcon)
    {
        this.pressedIcon = pressedIcon;
    }

    public void setSelectedToolTipText(String selectedToolTipText)
    {
        this.selectedToolTipText = selectedToolTipText;
    }

    public void setUnselectedToolTipText(String unselectedToolTipText)
    {
        this.unselectedToolTipText = unselectedToolTipText;
    }

    @Override
	protected void fireStateChanged()
    {
        // The superclass notifies listeners first; the overrides below then run on every model
        // change, including rollover and arming, not only on selection.
        super.fireStateChanged();
        if (this.isSelected())
        {
            this.setToolTipText(this.getSelectedToolTipText());
            this.setPressedIcon(this.getPressedSelectedIcon());
        }
        else
        {
            this.setToolTipText(this.getUnselectedToolTipText());
            this.setPressedIcon(this.getPressedUnselectedIcon());
        }
    }

    public String getSelectedToolTipText()
    {
        return this.selectedToolTipText;
    }

    public String getUnselectedToolTipText()
    {
        return this.unselectedToolTipText;
    }

    private void setup(ImageIcon icon, ImageIcon rolloverIcon, ImageIcon pressedIcon, ImageIcon selectedIcon,
            ImageIcon selectedRolloverIcon, ImageIcon selectedPressedIcon)
    {
        // The normal icon is the base for every derived variant, so a null would leave nothing to
        // render from.
        if (icon == null)
        {
            throw new IllegalArgumentException("The unselected normal icon cannot be null.");
        }

        ImageIcon theRolloverIcon;
        if (rolloverIcon == null)
        {
            theRolloverIcon = IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.MOUSEOVER);
        }
        else
        {
            theRolloverIcon = rolloverIcon;
        }
        ImageIcon thePressedIcon;
        if (pressedIcon == null)
        {
            thePressedIcon = IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.PRESSED);
        }
        else
        {
            thePressedIcon = pressedIcon;
        }

        ImageIcon theSelectedIcon;
        if (selectedIcon == null)
        {
            theSelectedIcon = IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.SELECTED);
        }
        else
        {
            theSelectedIcon = selectedIcon;
        }

        ImageIcon theRolloverSelectedIcon;
        if (selectedRolloverIcon == null)
        {
            // The selected rollover and pressed forms start from the selected icon rather than the
            // normal one, so they keep the selection tint under the extra effect.
            theRolloverSelectedIcon = IconRenderer.getInstance().renderIcon(theSelectedIcon, IconRenderer.IconState.MOUSEOVER);
        }
        else
        {
            theRolloverSelectedIcon = selectedRolloverIcon;
        }

        ImageIcon thePressedSelectedIcon;
        if (selectedPressedIcon == null)
        {
            thePressedSelectedIcon = IconRenderer.getInstance().renderIcon(theSelectedIcon, IconRenderer.IconState.PRESSED);
        }
        else
        {
            thePressedSelectedIcon = selectedPressedIcon;
        }

        // These fields are set before the Swing properties because fireStateChanged reads them to
        // swap the pressed icon later.
        this.pressedIcon = thePressedIcon;
        this.pressedSelectedIcon = thePressedSelectedIcon;

        this.setIcon(icon);
        this.setRolloverIcon(theRolloverIcon);
        this.setPressedIcon(thePressedIcon);
        this.setSelectedIcon(theSelectedIcon);
        this.setRolloverSelectedIcon(theRolloverSelectedIcon);
        // This calls the class's own setter, which stores the field read by fireStateChanged; it
        // does not set a Swing property.
        this.setPressedSelectedIcon(thePressedSelectedIcon);
        // The disabled look is always generated from the normal icon; no constructor accepts a
        // disabled icon.
        this.setDisabledIcon(IconRenderer.getInstance().renderIcon(icon, IconRenderer.IconState.DISABLED));

        // Removing the border and fill leaves only the icons to show the state.
        this.setBorder(null);
        this.setBorderPainted(false);
        this.setContentAreaFilled(false);
        this.setFocusPainted(false);
        // No tooltip text has been set yet during construction, so this sets a null tooltip until
        // a later state change applies a stored text.
        this.setToolTipText(this.getUnselectedToolTipText());
    }
}
