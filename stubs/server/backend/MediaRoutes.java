/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): the
 * pictures the seed's image URLs point at, drawn here so no outside host is asked.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * {@code GET media/{kind}/{name}}: a small PNG whose colour comes from the path, so each picture
 * differs and stays the same from call to call. Seed URLs are "{base}/media/...", with {base}
 * the server's own URL.
 */
public class MediaRoutes implements Router.Routes {

    @Override
    public void register(Router router) {
        router.get("media/{kind}/{name}", this::picture);
    }

    private Reply picture(Request request) throws IOException {
        int hash = (request.param("kind") + "/" + request.param("name")).hashCode();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray()).header("Cache-Control", "max-age=86400");
    }
}
