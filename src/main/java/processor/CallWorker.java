/*
 * Queues call tasks from other threads and announces them one at a time through a single Voice on
 * its own loop. run checks isFinishCall and waits 2 s while voice is busy. Otherwise it takes the
 * oldest task and picks the range or the single-number play depending on whether the task is a
 * BatchCallTask, then pauses 200 ms. destroy ends the loop after its current pass.
 */
package processor;

import domain.BatchCallTask;
import domain.CallTask;
import domain.MealConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.LoginActivity;

import media.Voice;

import util.Log;

/**
 * 叫号处理程序
 * 
 */
public class CallWorker implements Runnable {
	private List<CallTask> callTaskList = new ArrayList<CallTask>();
	private Voice voice = new Voice();
	private volatile boolean finish = false; // 是否停止

	/**
	 * 初始化呼叫任务列表和语音模块
	 */
	public void init(MealConfig mealConfig) throws IllegalStateException, IOException {
		// 呼叫任务列表会被多个线程访问，需要同步
		callTaskList = Collections.synchronizedList(callTaskList);
		// init must run before run or submitCallTask are used, since it is what swaps in the
		// synchronized list.
		voice.init(mealConfig);
	}

	/**
	 * 把呼叫的信息放入队列等待被处理
	 */
	public void submitCallTask(CallTask callTask) {
		callTaskList.add(callTask);
	}

	@Override
	public void run() {
		while (!finish) {
			try {
				// 如果播放语音没有做完则下面的工作都跳过
				if (!voice.isFinishCall()) {
					Thread.sleep(2000l);
					continue;
				}

				if (callTaskList.size() > 0) {
					CallTask callTask = callTaskList.remove(0);
					if(callTask instanceof BatchCallTask) {
						voice.play(callTask.getCatePrefix(), ((BatchCallTask)callTask).getStartNum(), ((BatchCallTask)callTask).getEndNum(), callTask.getWindowName());
					}else {
						voice.play(callTask.getCatePrefix(), callTask.getQueueNum(), callTask.getWindowName());
					}
				}
				Thread.sleep(200);
			} catch (Exception e) {
				Log.e("EVERY LINE AI LIFE", e.getMessage());
				LoginActivity.getInstance().showAsyncMessage("声音播放失败，请检查语音库是否下载到本地");
			}

		}
	}

	public void destroy() {
		this.finish = true;
	}
}
