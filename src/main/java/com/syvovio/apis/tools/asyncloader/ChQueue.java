/*
 * Priority queue shared by the code that adds tasks and the dispatcher threads that take them. It
 * keeps one ArrayList per rank, with index 0 as the highest rank, and a TernarySemaphore that is
 * signalled once for each successful push and waited on once for each pop. push adds an item at
 * the tail or head of its rank while holding the object's lock. pop waits on the semaphore first,
 * then takes the lock and removes the head of the first non-empty rank. Clearing removes items but
 * leaves the semaphore as it is, so a later pop can wake up to empty lists and return null.
 */
package com.syvovio.apis.tools.asyncloader;

import android.util.Log;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * 允许指定优先级的消息队列类
 * 
 */
public class ChQueue<T> {
	/**
	 * 消息队列
	 */
	private ArrayList<ArrayList<T>> tasksArrayList = new ArrayList<ArrayList<T>>();

	/**
	 * 最大优先级规定
	 */
	private static final int MAXRANK = 5;

	/**
	 * 信号量定义，对象加入消息队列时，信号量+1；对象从消息队列取出时，信号量-1；
	 */
	private TernarySemaphore mSemaphore = new TernarySemaphore();;

	private static final String TAG = "CQueue";

	/**
	 * CQueue构造函数,设置最大优先级
	 * 
	 * @param maxRank
	 *            最大优先级，队列中的元素可以根据该 优先级分为1-maxRank个队列
	 */
	public ChQueue(int maxRank) {
		setMaxRank(maxRank);
	}

	public void push(T obj) {
		push(obj, 0, false);
	}

	public void push(T obj, int rank) {
		push(obj, rank, false);
	}

	public final synchronized boolean push(T obj, int rank, boolean Cimmed) {
		boolean mCreatResult = false;
		// For example, with 2 ranks a rank of 2 or -1 is refused: nothing is stored, the semaphore
		// is not signalled and push returns false.
		if (rank >= 0 && rank < tasksArrayList.size()) {
			if (Cimmed) {
				// Cimmed为真添加到消息队列的头部，否则添加到尾部
				tasksArrayList.get(rank).add(0, obj);
			} else {
				tasksArrayList.get(rank).add(obj);
			}
			// The semaphore is signalled only after the item is stored, so a pop that wakes up
			// finds it.
			mSemaphore.V();
			mCreatResult = true;
		}
		return mCreatResult;
	}

	/**
	 * 依据信号量判断队列是否有obj,无则阻塞，有则取出
	 * 取数据操作，首先信号量-1，按优先级从高到低依次遍历各队列，直到查找到数据
	 * 找不到数据时,clear()方法引发的，防止改方法后阻塞无法释放
	 * @return 取出的对象，找不到的情况下返回null。null一般是clear方法引发的。
	 */
	public T pop() {
		T mT = null;
		try {
			// The wait happens outside the synchronized block, because holding the lock here would
			// stop push from adding the item that wakes this call. If the wait is interrupted, the
			// exception is printed and the scan still runs, returning null when every rank is
			// empty.
			mSemaphore.P();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			ListIterator<ArrayList<T>> itr = tasksArrayList.listIterator();
			// Ranks are scanned from 0 upward, so a task in a lower-numbered rank is taken before
			// any task in a higher one, and within a rank the head is taken first.
			while (itr.hasNext()) {
				ArrayList<T> obj = itr.next();
				if (0 != obj.size()) {
					mT = obj.remove(0);
					return mT;
				}
			}
			Log.e(TAG, "pop error:not found item");
			return mT;
		}
	}

	/**
	 * 请求消息队列结束
	 */
	public final synchronized void petitionToFinish() {
		try {
			mSemaphore.P();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断消息队列是否空
	 * 
	 * @return true　表示消队列空了，false表示队列不空，还有对象未取出
	 */
	public final synchronized boolean isEmpty() {
		ListIterator<ArrayList<T>> itr = tasksArrayList.listIterator();
		while (itr.hasNext()) {
			ArrayList<T> obj = itr.next();
			if (0 != obj.size())
				return false;
		}
		Log.e(TAG, "pop error:not found item");
		return true;
	}

	/**
	 * 清空消息队列，但是这样信号量还是存在，Dispatch收到信号量的啥主要检查消息队列是否空
	 */
	public final synchronized void clear() {
		ListIterator<ArrayList<T>> itr = tasksArrayList.listIterator();
		while (itr.hasNext()) {
			ArrayList<T> obj = itr.next();
			if (0 != obj.size())
				obj.clear();
		}
		Log.e(TAG, "pop error:not found item");
		return;
	}

	/**
	 * 清空指定优先级的消息队列，但是这样信号量还是存在，Dispatch收到信号量的啥主要检查消息队列是否空
	 * 
	 * @param rank
	 *            消息队列优先级
	 * @return true 清空成功，false 清空失败，输入参数优先级超出范围
	 */
	public final synchronized boolean clear(int rank) {
		if (rank >= 0 && rank < tasksArrayList.size()) {
			if (null != tasksArrayList.get(rank)
					&& !tasksArrayList.get(rank).isEmpty())
				tasksArrayList.get(rank).clear();
			return true;
		}
		return false;
	}

	/**
	 * 设置 最大优先级，队列中的元素可以根据该优先级分为1-maxRank个队列
	 * 
	 * @param maxRank
	 * @return true 设置成功，false 设置失败，输入参数优先级超出范围
	 */
	private boolean setMaxRank(int maxRank) {
		// A value out of range falls back to MAXRANK, so 0 or 9 gives 5 ranks rather than the
		// loader's default of 2.
		if (maxRank > MAXRANK || maxRank < 1) {
			initRank(MAXRANK);
			return false;
		}
		initRank(maxRank);
		return true;
	}

	private void initRank(int iSize) {
		// Any existing lists are dropped before iSize new, empty ones are built.
		tasksArrayList.clear();
		for (int i = 0; i < iSize; i++) {
			ArrayList<T> obj = new ArrayList<T>();
			tasksArrayList.add(obj);
		}
	}

}
