/*
 * Builds an embedded Infinispan cache manager from an XML file, gets one named cache and shares it
 * with four worker threads.
 */
package main;

import java.io.IOException;

import org.infinispan.Cache;
import org.infinispan.manager.DefaultCacheManager;
import org.infinispan.manager.EmbeddedCacheManager;

public class Main {
	public static void main(String[] args) throws IOException,
			InterruptedException {
		int NUM_THREAD = 4;

		EmbeddedCacheManager ecm = new DefaultCacheManager("config_file.xml");
		System.out.print("Creating cache...");
		Cache<String, Integer> cache = ecm.getCache("InfinispanJMXTest");
		System.out.println("done!");

		// Workers are numbered 1 to NUM_THREAD; each starts itself.
		for (int i = 1; i <= NUM_THREAD; i++) {
			// Constructing the worker starts its thread, so no reference is kept.
			new Thr(cache, i);
		}
	}

}
