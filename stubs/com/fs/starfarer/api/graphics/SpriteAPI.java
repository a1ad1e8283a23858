// Stand-in for the game's API: a sprite.
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
    void setSize(float width, float height);

    void setWidth(float width);

    void setHeight(float height);

    void setAngle(float angle);

    void setAlphaMult(float alphaMult);

    void renderAtCenter(float x, float y);

    void setColor(Color color);
}
