package unnamed;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The card faces of a theme: a libGDX atlas read from a theme file, its pages beside it.
 */
public class ThemeTextureAtlas extends TextureAtlas {

    public ThemeTextureAtlas(ThemeFileHandle packFile) {
        super(packFile);
    }
}
