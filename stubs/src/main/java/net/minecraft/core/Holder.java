// Stand-in for Minecraft's Holder: a registry entry that Forge lets callers get() as a Supplier.
package net.minecraft.core;

import java.util.function.Supplier;

public interface Holder<T> extends Supplier<T> {
    class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T get() {
            return value;
        }
    }
}
