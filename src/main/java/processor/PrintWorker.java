/*
 * Runs print jobs one at a time on a single worker thread, in submission order, each through
 * PrintExecutor.printQueue. Normal-type jobs that carry queue info are also kept in a synchronized
 * history list, so a printed ticket can be found again by category id and number.
 */
package processor;

import domain.PrintTask;
import domain.QueueInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.Log;

/**
 * 打印任务队列：在一个工作线程上按提交顺序打印，并记录打印过的排队小票
 */
public class PrintWorker {
	private static final PrintWorker instance = new PrintWorker();

	/**
	 * A single thread, so jobs never print at the same time and keep their order.
	 */
	private final ExecutorService printExecutor = Executors.newSingleThreadExecutor();
	private final List<PrintTask> printTaskHisList = Collections.synchronizedList(new ArrayList<PrintTask>());

	public static PrintWorker getInstance() {
		return instance;
	}

	public void submitPrintTask(final PrintTask printTask) {
		// 第一次打印的排队小票留作重打的依据
		if (printTask.getQueueInfo() != null && printTask.isNormalType()) {
			printTaskHisList.add(printTask);
		}
		printExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					PrintExecutor.printQueue(printTask);
				} catch (Exception e) {
					// Errors are only logged; the job is not retried and later jobs still run.
					Log.e("print error", e.getMessage());
				}
			}
		});
	}

	public List<PrintTask> getPrintTaskHisList() {
		// Returns a copy, so callers can iterate without holding the list's lock.
		return new ArrayList<PrintTask>(printTaskHisList);
	}

	public PrintTask findPrintTask(int categoryId, String queueNum) {
		// Each history entry has queue info, since only such tasks are added; the first match is
		// returned, or null if none.
		for (PrintTask printTask : getPrintTaskHisList()) {
			QueueInfo queueInfo = printTask.getQueueInfo();
			if (queueInfo.getCategoryConfig().getCategoryId() == categoryId && queueInfo.getQueueNum().equals(queueNum)) {
				return printTask;
			}
		}
		return null;
	}
}
