// Stand-in for Minecraft's CompoundTag: named NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** The compound under the key, or a new empty one when there is none. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** A UUID is kept as its text here. */
    public void m_128362_(String key, UUID value) {
        m_128359_(key, value.toString());
    }

    /**
     * Any string counts here; Minecraft checks for a four-int array, the form its putUUID writes.
     */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof StringTag;
    }

    public UUID m_128342_(String key) {
        return UUID.fromString(m_128461_(key));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag(value));
    }

    public long m_128454_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value().longValue() : 0L;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag((byte) (value ? 1 : 0)));
    }

    public boolean m_128471_(String key) {
        return tags.get(key) instanceof NumericTag n && n.value().byteValue() != 0;
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag(value));
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value().intValue() : 0;
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag(value));
    }

    public float m_128457_(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value().floatValue() : 0.0F;
    }

    @Override
    public String toString() {
        // Gives Java map text such as {a=1}, not Minecraft's SNBT such as {a:1}.
        return tags.toString();
    }
}
