/*
 * Runs one endless worker thread per instance: each pass puts a random key outside any
 * transaction, then transactionally puts and reads neighbouring keys, prints the cache size and
 * sleeps thirty seconds.
 */
package main;

import java.util.Random;

import javax.transaction.TransactionManager;

import org.infinispan.Cache;

public class Thr implements Runnable {
	Cache<String, Integer> cache;
	int num_thread = 0;

	public Thr(Cache<String, Integer> ch, int num) {
		cache = ch;
		num_thread = num;
		new Thread(this, "").start();
	}

	public void run() {
		System.out.println("Thread[" + num_thread + "] started");
		
		int i = 0;
		TransactionManager tm = cache.getAdvancedCache()
				.getTransactionManager();
		while (true) {
			try {

				int rand_key = new Random().nextInt();

				cache.put("key" + rand_key, rand_key + 1);

				tm.begin();
				cache.put("key" + (rand_key + 2), i);

				cache.get("key" + (rand_key - 1));
				tm.commit();

			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Rolls back only if a transaction is bound, since the failure may come from
					// the first put, before begin.
					if (tm.getTransaction() != null)
						tm.rollback();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			System.out.println("Thread[" + num_thread + "]put " + i + " Size "
					+ cache.size());
			i++;
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
