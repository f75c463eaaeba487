/*
 * A column-header style button for a sort bar. It paints a translucent gradient whose strength
 * depends on hover and press state, and it records whether it is the active sort column and in
 * which direction. A click in the rightmost 24-pixel strip opens a popup menu anchored under that
 * strip. A click anywhere else activates the button, or flips its direction if it is already
 * active. setActive and setSortDirection fire "active" and "sortDirection" property changes, which
 * lets a listener coordinate several buttons. Decorative instances get no mouse listener, so their
 * state never changes from clicks, and they paint only the background and outline.
 */
package edu.cmu.hcii.calo.view.task.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.border.EmptyBorder;

public class ListSortButton extends AbstractButton
{
    /**
     * Sort order shown by the arrow when the button is active.
     */
    public enum Direction { ASCENDING, DESCENDING }
    
    /**
     * Width in pixels of the menu strip at the right edge. It drives the click hit test, the
     * groove lines, the popup arrow placement, the popup location and the preferred width.
     */
    private static final int MENU_BUTTON_WIDTH = 24;
    
    /**
     * Fixed at construction. When true, no mouse listener is installed and painting stops right
     * after the outline.
     */
    private boolean isDecorative;
    
    private boolean isActive = false;
    /**
     * Starts as DESCENDING, so the first click activates with a downward arrow and the second
     * click switches to ascending.
     */
    private Direction sortDirection = Direction.DESCENDING;
    
    /**
     * The hover and press flags are set only by the mouse listener and read only by paintComponent
     * to pick the shading alpha.
     */
    private boolean mouseIsOver = false;
    private boolean mouseIsDown = false;
    
    public ListSortButton(String label) {
        // Buttons built with just a label are interactive.
        this(label, false);
    }
    
    public ListSortButton(String label, boolean isDecorative) {
        setText(label);
        
        this.isDecorative = isDecorative;
        
        if(!isDecorative) {
            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Hit test against the menu strip. For example, at width 100 any click with x
                    // of 76 or more opens the menu.
                    if(e.getPoint().x >= getWidth() - MENU_BUTTON_WIDTH) {
                        JPopupMenu menu = new JPopupMenu();
                        
                        JLabel label = new JLabel("<html><center><div>This does not work yet.</div><div>Use your imagination</div><div>and have a haiku.</div></center></html>");
                        label.setForeground(SystemColor.controlShadow);
                        label.setHorizontalAlignment(JLabel.CENTER);
                        label.setBorder(new EmptyBorder(8, 8, 8, 8));
                        menu.add(label);
                        
                        // The popup's top-left corner sits at the strip's left edge, directly
                        // under the button.
                        menu.show(ListSortButton.this, getWidth() - MENU_BUTTON_WIDTH, getHeight());
                    }
                    else {
                        // Clicking an inactive button only activates it and keeps the current
                        // direction; only later clicks toggle the direction.
                        if(!isActive()) {
                            setActive(true);
                        }
                        else {
                            setSortDirection(getSortDirection() == Direction.ASCENDING ? Direction.DESCENDING : Direction.ASCENDING);
                        }
                    }
                }
                
                public void mouseReleased(MouseEvent e) {
                    mouseIsDown = false;
                    repaint();
                }
                
                public void mousePressed(MouseEvent e) {
                    mouseIsDown = true;
                    repaint();
                }
                
                public void mouseExited(MouseEvent e) {
                    mouseIsOver = false;
                    repaint();
                }
                
                public void mouseEntered(MouseEvent e) {
                    mouseIsOver = true;
                    repaint();
                }
            });
        }
    }

    public boolean isActive() { return isActive; }
    /**
     * Component.firePropertyChange does not notify listeners when the old and new boolean values
     * are equal, so deactivating an already inactive button sends no event.
     */
    public void setActive(boolean isActive) {
        boolean _wasActive = this.isActive;
        
        this.isActive = isActive;
        firePropertyChange("active", _wasActive, isActive);
        
        repaint();
    }
    
    public Direction getSortDirection() {
        return sortDirection;
    }

    /**
     * Also works while the button is inactive. The new direction is stored and shown by the arrow
     * once the button becomes active.
     */
    public void setSortDirection(Direction sortDirection) {
        
        Direction _old = this.sortDirection;
        
        this.sortDirection = sortDirection;
        firePropertyChange("sortDirection", _old, sortDirection);
        repaint();
    }

    /**
     * Painting order is a zero-alpha base fill, a top-half gloss, a bottom-half shine and the
     * outline. Interactive buttons then add the groove and menu arrow while hovered, the sort
     * arrow when active, and the label.
     */
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        
        Graphics2D g = (Graphics2D)graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Color white = new Color(1.0f, 1.0f, 1.0f, 0.5f);
        Color base = new Color(SystemColor.control.getRed() / 255f, SystemColor.control.getGreen() / 255f, SystemColor.control.getBlue() / 255f, 0f);
        
        // The alpha is 0.75 when pressed over the button, 0.5 when hovering and 0.25 otherwise. A
        // press dragged outside the button falls back to 0.25 because mouseIsOver is then false.
        Color dark;
        if(mouseIsDown && mouseIsOver) {
            dark = new Color(SystemColor.controlShadow.getRed() / 255f, SystemColor.controlShadow.getGreen() / 255f, SystemColor.controlShadow.getBlue() / 255f, 0.75f);
        }
        else if(mouseIsOver) {
            dark = new Color(SystemColor.controlShadow.getRed() / 255f, SystemColor.controlShadow.getGreen() / 255f, SystemColor.controlShadow.getBlue() / 255f, 0.5000f);
        }
        else {
            dark = new Color(SystemColor.controlShadow.getRed() / 255f, SystemColor.controlShadow.getGreen() / 255f, SystemColor.controlShadow.getBlue() / 255f, 0.2500f);
        }
        
        // Gloss fades from half-white at the top to the dark color at half its alpha at
        // mid-height. For hover, dark alpha is 128/255, so the end alpha is about 0.25.
        GradientPaint gloss = new GradientPaint(0, 0, white, 0, getHeight() / 2, new Color(dark.getRed() / 255f, dark.getGreen() / 255f, dark.getBlue() / 255f, dark.getAlpha() / 255f / 2f));
        // Shine fades from the full dark color at mid-height to a quarter of its alpha at the
        // bottom.
        GradientPaint shine = new GradientPaint(0, getHeight() / 2, dark, 0, getHeight(), new Color(dark.getRed() / 255f, dark.getGreen() / 255f, dark.getBlue() / 255f, dark.getAlpha() / 255f / 4f));
        
        // draw background
        g.setColor(base);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setPaint(gloss);
        g.fillRect(0, 0, getWidth(), getHeight() / 2);
        g.setPaint(shine);
        g.fillRect(0, getHeight() / 2, getWidth(), getHeight() / 2);
        
        // draw outline
        g.setColor(SystemColor.controlShadow);
        g.drawRect(0, 0, getWidth() - 1, getHeight());
        
        // don't draw additional stuff for decorative purposes
        if(isDecorative) return;
        
        // draw chunk groove and menu button
        if(mouseIsDown || mouseIsOver) {
            
            Color grooveDarkColor = new Color(
                    SystemColor.controlShadow.getRed() / 255f,
                    SystemColor.controlShadow.getGreen() / 255f,
                    SystemColor.controlShadow.getBlue() / 255f,
                    0.5f);
            Color grooveLightColor = new Color(
                    SystemColor.controlHighlight.getRed() / 255f,
                    SystemColor.controlHighlight.getGreen() / 255f,
                    SystemColor.controlHighlight.getBlue() / 255f,
                    0.5f);
            
            g.setColor(grooveDarkColor);
            // A dark line one pixel left of a light line forms an etched groove at the strip's
            // left edge.
            g.drawLine(getWidth() - MENU_BUTTON_WIDTH - 1, 1, getWidth() - MENU_BUTTON_WIDTH - 1, getHeight());
            g.setColor(grooveLightColor);
            g.drawLine(getWidth() - MENU_BUTTON_WIDTH, 1, getWidth() - MENU_BUTTON_WIDTH, getHeight());
            
            // The transform is saved so the translation for the popup arrow does not shift later
            // drawing.
            AffineTransform transform = g.getTransform();
            
            final Shape popupArrow = new Polygon(
                    new int[] { 0, 4, 8 },
                    new int[] { 0, 4, 0 },
                    3);
            
            g.setColor(SystemColor.textText);
            // The arrow is 8 wide and 4 tall and points down. An 8-pixel offset places it at strip
            // offsets 8 to 16, centred in the 24-pixel strip, 10 pixels from the top.
            g.translate(getWidth() - MENU_BUTTON_WIDTH + 8, 10);
            g.fill(popupArrow);
            
            g.setTransform(transform);
        }

        // if sorting by this, draw sort arrow
        AffineTransform transform = g.getTransform();
        
        if(isActive()) {
            Shape sortArrow = null;
            
            // For ASCENDING the apex is at the top, so the arrow points up. For DESCENDING the
            // apex is at the bottom, so it points down.
            switch(getSortDirection()) {
                case ASCENDING:
                    sortArrow = new Polygon(
                            new int[] { 0, 4, 8 },
                            new int[] { 4, 0, 4 },
                            3);
                    break;
                case DESCENDING:
                    sortArrow = new Polygon(
                            new int[] { 0, 4, 8 },
                            new int[] { 0, 4, 0 },
                            3);
                    break;
                default:
                    break;
            }
            
            g.setColor(SystemColor.controlShadow);
            // Centres the 8-pixel-wide arrow horizontally, 2 pixels from the top. It is stroked as
            // an outline rather than filled.
            g.translate((getWidth() / 2) - 4, 2);
            g.draw(sortArrow);
        }
        
        g.setTransform(transform);
        
        g.setColor(SystemColor.controlText);
        // The baseline is half the height plus 4. At the default height of 24 the text sits at x
        // 9, baseline 16.
        g.drawString(getText(), 9, (getHeight() / 2f) + 4f);
    }
    
    /**
     * An explicitly set preferred size wins. Otherwise the width is 24 + 8 + text width + 8 and
     * the height is a fixed 24, so a 40-pixel label gives 80x24.
     */
    public Dimension getPreferredSize() {
        if(isPreferredSizeSet())
            return super.getPreferredSize();
        
        int width = MENU_BUTTON_WIDTH;
        width += 8;
        width += getFontMetrics(getFont()).stringWidth(getText());
        width += 8;
        
        return new Dimension(width, 24);
    }
}
