package com.app.leonids.modifiers;

import com.app.leonids.modifier.IntInterpolationModifier;

/**
 * Fades particles from one alpha (0-255) to another between two points of their life.
 */
public class AlphaModifier extends IntInterpolationModifier {

    public AlphaModifier(int initialAlpha, int finalAlpha, long startMillis, long endMillis) {
        super(initialAlpha, finalAlpha, startMillis, endMillis);
    }
}
