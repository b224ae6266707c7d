/*
 * Runs Runnable tasks on a small pool of background threads fed by one ChQueue with priority
 * ranks. One shared instance holds the queue and the ThreadDispatcher array: initAsyncLoader
 * builds both, the addTask overloads push tasks into the queue, and every dispatcher thread pops
 * tasks from it and runs them. If addTask is called before initialization, the pool is built with
 * the defaults of 2 ranks and 4 threads.
 */
package com.syvovio.apis.tools.asyncloader;

public class ChAsyncLoader {

	private final String TAG = "ChAsyncLoader, Phoenix, ";
	/**
	 * 创建单例类对象
	 */
	private static ChAsyncLoader mInstance = null;

	/**
	 * CQueue消息队列
	 */
	private ChQueue<Runnable> mQueue = null;

	/**
	 * ThreadDispatcher线程数组,该数组数量决定线程池大小
	 */
	private ThreadDispatcher[] mThreadDispatchers = null;

	/**
	 * 默认线程池大小，当请求的线程池大小不合理情况下使用
	 */
	private static final int DEFAULT_THREADPOOLSIZE = 4;

	/**
	 * 默认消息队列优先级数量，当请求的消息队列优先级数量不合理情况下使用
	 */
	private static final int DEFAULT_MAX_RANK = 2;

	/**
	 * Constructor method of this class. private to avoid new instance
	 * 
	 * 该构造函数是private是为了阻止外面New该类对象;
	 */
	private ChAsyncLoader() {
		// Both stay null until initAsyncLoader runs, and the addTask overloads test them to decide
		// whether setup is still needed.
		mQueue = null;
		mThreadDispatchers = null;
	};

	/**
	 * 获取该类对象
	 * 
	 * @return 单例对象
	 */
	public static ChAsyncLoader getInstance() {
		// The instance is created on the first call and the same one is returned on every later
		// call.
		if (null == mInstance) {
			mInstance = new ChAsyncLoader();
		}

		return mInstance;
	}

	/**
	 * 建立异步加载模块
	 * 
	 * @param maxRank
	 *            Runnable 任务的消息队列优先级数量，该数量为1－4之间，该数值有效且在范围之内时生效，否则设为默认值2
	 * @param threadPoolSize
	 *            异步加载模块的线程池大小，该数量为1－10之间，该数值有效且在范围之内时生效，否则设为默认值4
	 */
	public void initAsyncLoader(int maxRank, int threadPoolSize) {
		// Any earlier queue is emptied and its dispatchers are told to quit before the new ones
		// replace them, so tasks still waiting in the old queue are dropped.
		clear();
		stop();
		// 预备动作，整理请求的参数有效性
		// 消息队列优先级数量的范围为1－4
		if (maxRank <= 0 || maxRank > 4) {
			// For example, a maxRank of 0 or 5 becomes 2, which gives ranks 0 and 1.
			maxRank = DEFAULT_MAX_RANK;
		}
		// 线程池大小的范围为1－10
		if (threadPoolSize <= 0 || threadPoolSize > 10) {
			// For example, a threadPoolSize of 12 becomes 4.
			threadPoolSize = DEFAULT_THREADPOOLSIZE;
		}

		// 建立消息队列
		mQueue = new ChQueue<>(maxRank);

		// 建立线程池
		mThreadDispatchers = new ThreadDispatcher[threadPoolSize];
		for (int i = 0; i < threadPoolSize; i++) {
			// All dispatchers share the same queue, so the threads compete for tasks and take them
			// in rank order.
			ThreadDispatcher mThreadDispatcher = new ThreadDispatcher(mQueue);
			mThreadDispatchers[i] = mThreadDispatcher;
			mThreadDispatchers[i].start();
		}

	}

	/**
	 * 添加Runnable 任务对象，默认优先级为最高，默认不管连续执行情况,始终从队尾加入
	 * 
	 * @param object
	 *            待添加的任务对象
	 */
	public void addTask(Runnable object) {
		if (null == mQueue || null == mThreadDispatchers) {
			initAsyncLoader(DEFAULT_MAX_RANK, DEFAULT_THREADPOOLSIZE);
		}
		// The task goes to rank 0, the highest, and is added at the tail.
		mQueue.push(object);
	}

	/**
	 * 添加Runnable 任务对象，默认不管连续执行情况,始终从队尾加入
	 * 
	 * @param object
	 *            待添加的任务对象
	 * @param rank
	 *            任务的优先级,0为最高优先级
	 */
	public void addTask(Runnable object, int rank) {
		if (null == mQueue || null == mThreadDispatchers) {
			initAsyncLoader(DEFAULT_MAX_RANK, DEFAULT_THREADPOOLSIZE);
		}
		// If the rank is outside 0 to maxRank-1, push returns false and the task is dropped
		// without any report.
		mQueue.push(object, rank, false);
	}

	/**
	 * 添加Runnable 任务对象
	 * 
	 * @param object
	 *            待添加的任务对象
	 * @param rank
	 *            任务的优先级,0为最高优先级,超出范围时任务不会被加入
	 * @param isStacktask
	 *            isStacktask为true时该任务加到队列的最前面
	 */
	public void addTask(Runnable object, int rank, boolean isStacktask) {
		if (null == mQueue || null == mThreadDispatchers) {
			initAsyncLoader(DEFAULT_MAX_RANK, DEFAULT_THREADPOOLSIZE);
		}
		// When isStacktask is true, the task is inserted at the head of its rank, so it runs
		// before the tasks already waiting there.
		mQueue.push(object, rank, isStacktask);
	}

	/**
	 * 清空消息队列，但是未启动停止线程池，所以后续有任务进入该队列，该队列会继续继续自动运行
	 */
	public void clear() {
		if (null != mQueue) {
			mQueue.clear();
		}
	}

	/**
	 * 停止所有的Dispatcher 线程，给Dispatcher线程发送停止请求，Dispatcher会在一下个循环执行时停止
	 */
	public void stop() {
		if (null != mThreadDispatchers) {
			for (int i = 0; i < mThreadDispatchers.length; i++) {
				// quit only sets a flag and interrupts the thread, so a thread that is running a
				// task finishes that task first.
				if (mThreadDispatchers[i] != null)
					mThreadDispatchers[i].quit();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (null != mQueue) {
			mQueue.petitionToFinish();
		}
	}
}
