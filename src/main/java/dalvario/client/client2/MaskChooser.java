/*
 * Lets the user pick mask colours for four consecutive images, each drawn with the current
 * MaskData beside a "Random" button, with one hue slider (0–359) per mask entry. Moving a slider
 * writes into data and restarts a 500 ms one-shot timer. When the timer fires, all four images are
 * redrawn and any slider that no longer matches data is moved to it. A 360-pixel hue strip built
 * once is stretched into every slider's track.
 */
package dalvario.client.client2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalSliderUI;

import dalvario.client.display.CellImage;
import dalvario.client.display.CellImages;
import dalvario.client.display.MaskedCellImage;
import dalvario.tools.editor.ImgDisplay;
import dalvario.world.MaskData;

public class MaskChooser extends JPanel {
	/**
	 * Images for ids imgId to imgId+3; all must be MaskedCellImage.
	 */
	private MaskedCellImage[] img = new MaskedCellImage[4];
	private ImgDisplay[] canv = new ImgDisplay[4];
	/**
	 * Package-visible because each ColorChooser reads and writes it directly.
	 */
	MaskData data;
	private ColorChooser[] choosers;
	private Image barImg = null;
	private Timer timer;

	public void setImgId(int imgId) {
		for (int t = 0; t < 4; t++) {
			CellImage i = CellImages.inst().getImg(imgId+t);
			// If any of the four ids is not a masked image, the panel hides; entries already
			// replaced in img stay replaced and the old controls stay.
			if (!(i instanceof MaskedCellImage)) {
				hide();
				return;
			}
			img[t] = (MaskedCellImage)i;
		}
		// The data's size comes from the first image only and is used for all four.
		data = new MaskData(img[0].getMaskSize());

		removeAll();

		JPanel p = new JPanel(false);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		for (int t = 0; t < 4; t++) {
			final CellImage i = img[t].getImg(data);

			canv[t] = new ImgDisplay(i, false, false);
			canv[t].setEnabled(false);
			p.add(canv[t]);
		}

		p.add(Box.createHorizontalStrut(10));
		p.add(getControls());
		p.add(Box.createHorizontalGlue());
		add(p);
		add(Box.createVerticalStrut(10));
		add(getChoosers());
		add(Box.createVerticalGlue());

		// Must follow the loop above, since createImg makes its image through canv[0].
		createImg();

		// delays re-rendering the images until the sliders rest
		timer = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reMaskTrue(true);
			}
		});
		// One-shot: each restart pushes the firing back 500 ms, so a slider drag causes a single
		// redraw 500 ms after the last move.
		timer.setCoalesce(false);
		timer.setRepeats(false);

		show();
	}
	public MaskData getData() {
		return data;
	}
	private JComponent getControls() {
		JButton b = new JButton("Random");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Replaces data with a fresh MaskData of the same size; the delayed redraw then
				// moves the sliders to the new values.
				data = new MaskData(img[0].getMaskSize());
				reMask(true);
			}
		});
		return b;
	}
	private JComponent getChoosers() {
		final JPanel p = new JPanel(false);
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
	
		final int cnt = img[0].getMaskSize();
		choosers = new ColorChooser[cnt];
		for (int t = 0; t < cnt; t++) {
			choosers[t] = new ColorChooser(this, t, data.get(t));
			p.add(choosers[t]);
		}
		
		return p;
	}
	/**
	 * Only restarts the timer; the redraw happens later on the Swing event thread.
	 */
	final void reMask(boolean valToSlider) {
		timer.restart();
	}
	private void reMaskTrue(boolean valToSlider) {
		for (int t = 0; t < 4; t++) {
			final CellImage i = img[t].getImg(data);
			canv[t].setImg(i);
		}
		if (valToSlider) {
			for (int t = 0; t < choosers.length; t++) {
				// setValue fires the slider's change listener, which returns at once because the
				// value now equals data, so syncing does not restart the timer.
				if (choosers[t].getValue() != data.get(t)) choosers[t].setValue(data.get(t));
			}
		}
	}
	/**
	 * Builds a 360×1 opaque strip where pixel x has hue x/360 at full saturation and brightness;
	 * x=120 gives pure green. The MediaTracker wait ensures the image is ready before any track is
	 * painted.
	 */
	private void createImg() {
		int[] pixels = new int[360];
		for (int t = 0; t < pixels.length; t++) {
			pixels[t] = getBackground().getRGB();
		}
		for (int x=0; x<360; x++) {
			int rgb = Color.HSBtoRGB(x/360f, 1, 1);
			rgb |= 0xff000000;
			pixels[x] = rgb;
		}
		barImg = canv[0].createImage(new MemoryImageSource(360, 1, pixels, 0, 360));
		
		try {
			final MediaTracker m = new MediaTracker(this);
			m.addImage(barImg, 0);
			m.waitForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MaskChooser(int imgId) {
		super(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setImgId(imgId);
	}

	/**
	 * Slider range 0–359 matches the strip's pixel columns, so a value is both a hue index and a
	 * data entry.
	 */
	static class ColorChooser extends JSlider {
		final MaskChooser maskChooser;
		public void setValue(int i) {
			super.setValue(i);
		}
		ColorChooser(final MaskChooser mc, final int idx, final int startVal) {
			super(HORIZONTAL, 0, 359, startVal);
			maskChooser = mc;
			final JSlider cc = this;
			setUI(new ColorChooserUI(this));
			setPaintTicks(false);
			setPaintLabels(false);
			addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Skips changes that already match data, such as those made by reMaskTrue.
					if (cc.getValue() == maskChooser.data.get(idx)) return;
					maskChooser.data.set(idx, cc.getValue());
					maskChooser.reMask(false);
				}
			});
		}
		static class ColorChooserUI extends MetalSliderUI {
			private final ColorChooser chooser;
			private final MaskChooser maskChooser;
			// paints the hue bar into the slider track
			public void paintTrack(Graphics g) {
				super.paintTrack(g);
				// Shifts the origin to the track corner; undone at the end so later painting is
				// not offset.
				g.translate(trackRect.x, trackRect.y);
				int bottom = trackRect.height - 1 - getThumbOverhang();
				int top = bottom - (getTrackWidth() - 1);

				int left = 0;
				int right = trackRect.width-1;
				
				// Shrinks the band by one pixel at the top and left and two at the bottom and
				// right; the strip is then drawn one pixel further in and stretched to fit.
				top += 1; bottom -= 2; left += 1; right -= 2;
				g.drawImage(maskChooser.barImg, left+1, top+1, right-left, bottom-top, null);
				g.translate(-trackRect.x, -trackRect.y);
			}
			ColorChooserUI(ColorChooser c) {
				super();
				chooser = c;
				maskChooser = chooser.maskChooser;
			}
		}
	}
}
