// Stand-in for the motion-text engine (com.torviria.widget.motiontext, not served): which generate
// effect to run (2 = character by character, else the whole text).
package com.torviria.widget.motiontext.config;

public class GenerateTextEffectConfig {
    private final int generateType;

    public GenerateTextEffectConfig(int generateType) {
        this.generateType = generateType;
    }

    public int getGenerateType() {
        return generateType;
    }
}
