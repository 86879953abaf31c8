package main;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

public class MainTest {
	@Test(timeout = 60000)
	public void startPutsTwoEntriesPerWorker() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		Main.main(new String[0]);
		for (int i = 1; i <= 4; i++) {
			while (!out.toString().contains("Thread[" + i + "]put 0")) {
				Thread.sleep(100);
			}
		}
		ObjectName stats = new ObjectName(
				"org.infinispan:type=Cache,name=\"InfinispanJMXTest(local)\",manager=\"DefaultCacheManager\",component=Statistics");
		assertEquals(8L, ManagementFactory.getPlatformMBeanServer()
				.getAttribute(stats, "approximateEntries"));
	}
}
