/*
 * Two JUnit tests run the program's Main and Thr against Infinispan caches. The first captures
 * standard output, starts Main, waits until each of four threads logs its first put, then reads
 * the cache's approximateEntries statistic through the platform MBean server. The second builds a
 * transactional cache whose listener throws on one entry creation, constructs a Thr on it, and
 * waits for three entries.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.infinispan.Cache;
import org.infinispan.configuration.cache.ConfigurationBuilder;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.manager.EmbeddedCacheManager;
import org.infinispan.notifications.Listener;
import org.infinispan.notifications.cachelistener.annotation.CacheEntryCreated;
import org.infinispan.notifications.cachelistener.event.CacheEntryCreatedEvent;
import org.infinispan.transaction.TransactionMode;
import org.junit.Test;

public class MainTest {
	@Test(timeout = 60000)
	public void startPutsTwoEntriesPerWorker() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer that the loop below polls.
		System.setOut(new PrintStream(out, true));
		Main.main(new String[0]);
		for (int i = 1; i <= 4; i++) {
			// There is no exit condition besides the text appearing; the 60-second test timeout
			// bounds the wait.
			while (!out.toString().contains("Thread[" + i + "]put 0")) {
				Thread.sleep(100);
			}
		}
		ObjectName stats = new ObjectName(
				"org.infinispan:type=Cache,name=\"InfinispanJMXTest(local)\",manager=\"DefaultCacheManager\",component=Statistics");
		// Eight is four threads times two entries each.
		assertEquals(8L, ManagementFactory.getPlatformMBeanServer()
				.getAttribute(stats, "approximateEntries"));
	}

	@Listener
	public static class FailFirstTransaction {
		int puts = 0;

		// The second put of round 0 is the one in the transaction.
		@CacheEntryCreated
		public void created(CacheEntryCreatedEvent<String, Integer> e) {
			// Counting only pre-events counts each created entry once, so the second creation
			// throws.
			if (e.isPre() && ++puts == 2)
				throw new IllegalStateException("lock timeout");
		}
	}

	@Test(timeout = 60000)
	public void failedTransactionIsRolledBackAndNextRoundCommits()
			throws Exception {
		EmbeddedCacheManager ecm = new DefaultCacheManager();
		ecm.defineConfiguration("t", new ConfigurationBuilder().transaction()
				.transactionMode(TransactionMode.TRANSACTIONAL).build());
		Cache<String, Integer> cache = ecm.getCache("t");
		cache.addListener(new FailFirstTransaction());
		new Thr(cache, 5);
		// Polling ends only once three entries exist; otherwise the timeout fails the test.
		while (cache.size() < 3) {
			Thread.sleep(100);
		}
	}
}
