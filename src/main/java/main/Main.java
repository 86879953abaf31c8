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

		// Starts at 1, so only NUM_THREAD - 1 workers run, numbered 1 to 3; each starts itself.
		for (int i = 1; i < NUM_THREAD; i++) {
			new Thr(cache, i);
		}
	}

}
