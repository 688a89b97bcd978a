package cluster;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base cluster algorithm holding a write lock that callers can take
 * while changing the algorithm.
 *
 */

public abstract class LockingClusterAlgorithm implements ClusterAlgorithm {

    /**
     * The write lock is reentrant: the holding thread may call lock() again, and each call needs
     * its own unlock().
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();

    @Override
    public void lock() {
        lock.writeLock().lock();
    }

    @Override
    public void unlock() {
        // Throws IllegalMonitorStateException if the calling thread does not hold the write lock.
        lock.writeLock().unlock();
    }
}
