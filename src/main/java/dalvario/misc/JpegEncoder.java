/*
 * Encodes an Image as JPEG onto the caller's stream. Compress copies the image into an opaque RGB
 * buffer, then writes that buffer with the first registered JPEG writer at an explicit quality.
 */
package dalvario.misc;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

// writes an image as JPEG of the given quality (0-100) through javax.imageio
public class JpegEncoder {
	private final Image image;
	private final int quality;
	private final OutputStream out;

	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		this.quality = quality;
		this.out = out;
	}

	public void Compress() throws IOException {
		// Drawing into a TYPE_INT_RGB buffer gives an opaque copy with no alpha channel.
		BufferedImage rgb = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(image, 0, 0, null);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Maps the 0-100 scale to ImageIO's 0.0-1.0 range, so a quality of 75 becomes 0.75.
		param.setCompressionQuality(quality / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(rgb, null, null), param);
		// Pushes the buffered bytes through to out, which is not closed here.
		ios.flush();
		writer.dispose();
	}
}
