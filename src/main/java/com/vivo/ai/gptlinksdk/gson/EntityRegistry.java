/*
 * Keeps a fixed-size list of the fully qualified names of 26 entity classes from the atom entity
 * packages, held in one package-private static field, with no methods of its own.
 */
package com.vivo.ai.gptlinksdk.gson;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

@Keep
public class EntityRegistry {
    /**
     * Entries are plain strings, so renaming or moving one of these classes does not update the
     * list; Arrays.asList gives a fixed-size view where add or remove throws
     * UnsupportedOperationException but set replaces an element.
     */
    static List<String> registeredList = Arrays.asList("com.vivo.ai.gptlinksdk.atom.entity.shortcut.BaseResultEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.DynamicBindingEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.GearPercentageEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.ImgTextResultEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.InputConfigEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.NumberInputEntity", "com.vivo.ai.gptlinksdk.atom.entity.shortcut.SinglineInputEntity", "com.vivo.ai.gptlinksdk.atom.entity.EnumEntity", "com.vivo.ai.gptlinksdk.atom.entity.PercentageEntity", "com.vivo.ai.gptlinksdk.atom.entity.PositionEntity", "com.vivo.ai.gptlinksdk.atom.entity.RegionEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.AlarmEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.AlbumEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.AppSelectorEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.BluetoothEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.ContactEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.IoTDeviceEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.MediaEntity", "com.vivo.ai.gptlinksdk.atom.entity.specific.WifiEntity", "com.vivo.ai.gptlinksdk.atom.entity.SwitchOperationEntity", "com.vivo.ai.gptlinksdk.atom.entity.TimeFrequencyEntity", "com.vivo.ai.gptlinksdk.atom.entity.TimePointEntity", "com.vivo.ai.gptlinksdk.atom.entity.TimePointRangeEntity", "com.vivo.ai.gptlinksdk.atom.entity.TwsOperationEntity", "com.vivo.ai.gptlinksdk.atom.entity.UserInputTextEntity");
}
