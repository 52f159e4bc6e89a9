// Stand-in (stubs/) for the game server's API: how a value is kept in a PersistentDataContainer.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {
        @Override
        public Class<String> getPrimitiveType() {
            return String.class;
        }

        @Override
        public String toPrimitive(String complex) {
            return complex;
        }

        @Override
        public String fromPrimitive(String primitive) {
            return primitive;
        }
    };

    Class<T> getPrimitiveType();

    T toPrimitive(Z complex);

    Z fromPrimitive(T primitive);
}
