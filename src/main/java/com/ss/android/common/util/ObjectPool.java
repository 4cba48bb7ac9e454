/*
 * Defines a minimal acquire/release pool contract and a fixed-capacity array implementation that
 * behaves like a stack. release pushes onto the top, and acquire pops the object released most
 * recently. The implementation takes no locks.
 */
package com.ss.android.common.util;

public final class ObjectPool {

    public interface Pool<T> {

        T acquire();

        boolean release(T element);

    }


    //===== simple implement


    public static class SimpleObjectPool<T> implements Pool<T> {

        /**
         * Slots [0, size) hold pooled objects, and every slot from size upward is null.
         */
        private final Object[] pool;

        private int size;

        public SimpleObjectPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // An empty pool returns null rather than creating an instance.
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clearing the slot drops the pool's reference to the object it hands out.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // Checks identity with == over the occupied slots only, so releasing the same object
            // twice throws IllegalStateException. An equal but distinct object is accepted.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            // When the pool is full, the object is not stored and false is returned. For example,
            // with maxPoolSize 2 the third release in a row returns false.
            if (size < pool.length) {
                pool[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }


}
