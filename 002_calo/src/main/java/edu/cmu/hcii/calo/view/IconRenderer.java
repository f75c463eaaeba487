/*
 * Makes new icons from existing ones by drawing them into fresh ARGB images the size of the
 * source. There are three kinds of change: a state variant (half-transparent, brighter and more
 * saturated, darkened, or tinted with the look-and-feel selection colour), a badge image drawn at
 * a corner or the centre, and text shrunk until it fits and then centred. Each method hands back
 * the input icon unchanged when it has zero width or height. A single instance, created lazily, is
 * shared, and it keeps no state between calls.
 */
package edu.cmu.hcii.calo.view;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import sun.awt.image.ToolkitImage;

public class IconRenderer
{
    public enum IconState
    {
        NORMAL, DISABLED, MOUSEOVER, PRESSED, SELECTED
    }

    public enum BadgePosition
    {
        TOP_LEFT, BOTTOM_LEFT, TOP_RIGHT, BOTTOM_RIGHT, CENTER
    }


    /**
     * Stays null until the first getInstance call creates it; later calls return that same object.
     */
    private static IconRenderer sharedInstance = null;

    public static IconRenderer getInstance()
    {
        if (IconRenderer.sharedInstance == null)
        {
            IconRenderer.sharedInstance = new IconRenderer();
        }
        return IconRenderer.sharedInstance;
    }

    /**
     * Draws the icon into a new ARGB image of the same size, then changes that copy for the chosen
     * state. NORMAL hands back the original icon, and every other state returns a new ImageIcon,
     * so the caller's icon is never changed.
     */
    public ImageIcon renderIcon(ImageIcon icon, IconState state)
    {
        // if the icon is empty, just return it
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
            return icon;

        // create a new image to work on
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        // retrieve the image's graphics context
        Graphics2D g = (Graphics2D) img.getGraphics();

        // process the icon according to the state
        switch (state)
        {
            case NORMAL:
                // The graphics context was opened before the switch, so it is released here even
                // though NORMAL draws nothing.
                g.dispose();
                return icon;
            case DISABLED:
                // Drawing onto the fully transparent image at alpha 0.5 halves the opacity of
                // every pixel, so an opaque pixel ends at alpha 128 of 255.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                g.drawImage(icon.getImage(), 0, 0, null);
                g.dispose();
                return new ImageIcon(img);
            case MOUSEOVER:
            {
                // This branch changes pixels directly instead of drawing, so the graphics context
                // is not needed.
                g.dispose();
                BufferedImage buf;
                // Reading pixels needs a BufferedImage: a ToolkitImage gives up its backing
                // buffer, and a BufferedImage is used as it is. Any other image type returns the
                // icon unchanged, and the assert only fires when assertions are enabled.
                if (icon.getImage() instanceof ToolkitImage)
                {
                	ToolkitImage iconImage = (ToolkitImage) icon.getImage();
                	buf = iconImage.getBufferedImage();
                }
                else if (icon.getImage() instanceof BufferedImage)
                {
                	buf = (BufferedImage) icon.getImage();
                }
                else
                {
                	assert (false) : "could not get a buffered image from this icon";
                	return icon;
                }
                
                // Fetches all pixels in row-major order with a scan width equal to the image
                // width, so pixel (x, y) sits at index y * width + x.
                int[] imageBytes = buf.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
                for (int x = 0; x < img.getWidth(); x++)
                {
                    for (int y = 0; y < img.getHeight(); y++)
                    {
                        int pixel = imageBytes[(y * img.getWidth()) + x];
                        Color pixelColor = new Color(pixel, true);
                        float[] hsb = Color.RGBtoHSB(pixelColor.getRed(), pixelColor.getGreen(), pixelColor.getBlue(), null);
                        // For example, brightness 0.5 becomes 0.55 and saturation 0.3 becomes 0.6.
                        // Saturation 0.6 would double to 1.2 and is capped at 1.0, and a grey
                        // pixel with saturation 0 stays grey.
                        hsb[2] = Math.min(1.f, hsb[2] * 1.1f); // 10% brighter
                        hsb[1] = Math.min(1.f, hsb[1] * 2.0f); // 100% more saturated
                        pixel = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
                        Color newColor = new Color(pixel);
                        // HSBtoRGB yields an opaque colour, so the source pixel's alpha is put
                        // back to keep transparent areas transparent.
                        newColor = new Color(newColor.getRed(), newColor.getGreen(), newColor.getBlue(), pixelColor.getAlpha());
                        int newPixel = newColor.getRGB();
                        img.setRGB(x, y, newPixel);
                    }
                }
                return new ImageIcon(img);
            }
            case PRESSED:
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                g.drawImage(icon.getImage(), 0, 0, null);
                // SRC_ATOP paints only where the icon already has pixels, so the half-strength
                // black darkens the shape and leaves the transparent background untouched.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
                g.setColor(Color.BLACK);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.dispose();
                return new ImageIcon(img);
            case SELECTED:
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                g.drawImage(icon.getImage(), 0, 0, null);
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
                // Same masked fill as PRESSED, but using the current look-and-feel's text-area
                // selection colour, so the tint follows the active theme.
                g.setColor(UIManager.getColor("TextArea.selectionBackground"));
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                g.dispose();
                return new ImageIcon(img);
            default:
                assert (false) : "unrecognized icon state";
                return icon;
        }
    }

	/**
	 * Draws a badge onto an icon at the specified position.
	 * @param icon The main icon image.
	 * @param badge The badge image.
	 * @param position The position the badge should be placed at.
	 * @return The resulting composite icon image.
	 */
    public ImageIcon badgeIcon(ImageIcon icon, ImageIcon badge, BadgePosition position)
    {
        // if the icon or the badge is empty, just return the icon
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0 || badge.getIconWidth() <= 0 || badge.getIconHeight() <= 0)
            return icon;

        // create a new image to work on
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        // retrieve the image's graphics context

        Graphics2D g = (Graphics2D) img.getGraphics();

        // drawImage returns false while the source image is still loading. The method only warns
        // and goes on, so the result may hold part of the icon.
        if (!g.drawImage(icon.getImage(), 0, 0, null))
        	System.err.println("IconRenderer: Warning: icon image not entirely loaded!");

        Point badgePosition;
        switch (position)
        {
            case TOP_LEFT:
                badgePosition = new Point(0, 0);
                break;
            case BOTTOM_LEFT:
                // The badge's bottom edge meets the icon's bottom edge. With a 32x32 icon and a
                // 12x12 badge, the badge goes at (0, 20).
                badgePosition = new Point(0, icon.getIconHeight() - badge.getIconHeight());
                break;
            case TOP_RIGHT:
                badgePosition = new Point(icon.getIconWidth() - badge.getIconWidth(), 0);
                break;
            case BOTTOM_RIGHT:
                badgePosition = new Point(icon.getIconWidth() - badge.getIconWidth(), icon.getIconHeight() - badge.getIconHeight());
                break;
            case CENTER:
            	// Integer division is used here. A 15-pixel icon and a 6-pixel badge give 7 - 3 =
            	// 4, so odd sizes lean up and left by a pixel.
            	badgePosition = new Point((icon.getIconWidth()/2)-(badge.getIconWidth()/2), (icon.getIconHeight()/2)-(badge.getIconHeight()/2));
                break;
            default:
                assert false : "unknown badge position";
                badgePosition = new Point(0, 0);
                break;
        }

        // A badge larger than the icon gets negative coordinates, and the parts outside the icon's
        // bounds are clipped away.
        g.drawImage(badge.getImage(), badgePosition.x, badgePosition.y, null);
        g.dispose();

        return new ImageIcon(img);
    }

    public ImageIcon drawTextOnIcon(ImageIcon icon, String text, Font font, Color textColor)
    {
        // if the icon is empty, just return it
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
            return icon;

        // create a new image to work on
        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        // retrieve the image's graphics context
        Graphics2D g = (java.awt.Graphics2D) img.getGraphics();

        if (!g.drawImage(icon.getImage(), 0, 0, null))
        	System.err.println("IconRenderer: Warning: icon image not entirely loaded!");

        // begin icon text drawing, set font
        g.setFont(font.deriveFont((float)icon.getIconHeight()));
        
        // set color
        g.setColor(textColor);

        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint (RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint (RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // shrink the font until the text fits inside the icon
        Rectangle2D fontRect = g.getFontMetrics().getStringBounds(text, g);
        
        // Shrinks until the text leaves at least a one-pixel margin on each side. When the text is
        // more than twice the icon's size in either direction the size is halved, otherwise it
        // drops by one point. For example, a 40-wide string on a 16-wide icon halves the size,
        // while an 18-wide string loses one point. Each step derives from the caller's font, so
        // its style is kept.
        while (fontRect.getWidth() > (img.getWidth()-2) || fontRect.getHeight() > (img.getHeight()-2))
		{
        	if (fontRect.getWidth()/2.0 > img.getWidth() || fontRect.getHeight()/2.0 > img.getHeight())
        		g.setFont(font.deriveFont(g.getFont().getSize2D()/2.0f));
        	else
        		g.setFont(font.deriveFont(g.getFont().getSize2D()-1.0f));
			fontRect = g.getFontMetrics().getStringBounds(text, g);
		}
		
		double maxHeight = 0;
		// String bounds include the full ascent and descent, so the height of the tallest actual
		// glyph is measured instead for tighter vertical centring.
		GlyphVector gv = g.getFont().createGlyphVector(g.getFontRenderContext(), text);
		for (int i=0; i<gv.getNumGlyphs(); i++)
		{
		    GlyphMetrics gm = gv.getGlyphMetrics(i);
		    maxHeight = Math.max(maxHeight, gm.getBounds2D().getHeight());
		}

		AffineTransform originalTransform = g.getTransform();
		// Moves the origin to the baseline. On a 16x16 icon with text 10 wide and a tallest glyph
		// 8 high, the baseline lands at (3, 12), which centres the glyphs that rise above it.
		g.translate((img.getWidth()/2)-fontRect.getWidth()/2, (img.getHeight()/2)+maxHeight/2);
		
    	g.drawString(text, 0.0f, 0.0f);
    	// Restores the saved transform so the translation does not carry over to later drawing on
    	// this context.
    	g.setTransform(originalTransform);
    	g.dispose();

        return new ImageIcon(img);
    }
}
