/*
 * Pages through a book's chapter list and handles sharing, favouriting and reading-progress
 * reports for one book. The paging methods share prevPage, nextPage, currentPage, sortOrder and
 * chapterData. Each paging request both sends chapterData and replaces it with the response.
 * loadPrevPage, loadNextPage and loadCurrentPage call buildChapterCallback before they request, so
 * the new callback knows which neighbour index to move. refreshChapters uses its own callback to
 * start again from page 1. When there is no page to load, a message is posted to mainHandler
 * instead of a request, and the handler turns it into a view call on the main thread.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.ApiService;
import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.ShareParmes;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.ixbevan.app.oledu.view.ShareView;
import app.base.presenter.BasePresenter2;
import app.view.BaseView;

/**
 * 书籍目录
 */
public class BookChapterPresenter extends BasePresenter2 {

	private static final String SORT_ASC = "asc";
	private static final String SORT_DESC = "desc";
	/**
	 * Direction codes passed to view.showBookChapter; 0 is used for a current-page load and a
	 * refresh.
	 */
	private static final int DIRECTION_PREV = 1;
	private static final int DIRECTION_NEXT = 2;
	/**
	 * Only this message code makes the handler report failure; any other code sent to mainHandler
	 * just calls requestDataFinish.
	 */
	private static final int MSG_NO_MORE_PAGES = 112;

	private ShareView view;
	private BookController bookController;
	private ApiService shareController;
	private DataCallback<BookChapterP> chapterCallback;

	private String bookId;

	/**
	 * prevPage and nextPage stay 0 until a successful response sets them; a prevPage below 1 means
	 * there is no earlier page.
	 */
	private int prevPage = 0;
	private int nextPage = 0;
	private int currentPage = 1;
	private String sortOrder = SORT_ASC;

	/**
	 * Starts as an empty BookChapterP that carries the book id and sort settings into requests,
	 * and is then replaced by each successful response.
	 */
	private BookChapterP chapterData = null; // 就缓存一份数据

	private int pageIndex = 0;
	private Handler mainHandler;

	public BookChapterPresenter(ShareView view) {
		this.view = view;

		this.bookController = ControllerFacade.getBookController();
		this.shareController = ControllerFacade.getFansController();

		chapterData = new BookChapterP();

		// Bound to the main looper so the view callbacks in handleMessage run on the UI thread
		// whichever thread posts the message.
		mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_NO_MORE_PAGES) {
					view.requestDataFail("没有更多了");
				} else {
					view.requestDataFinish();
				}
			}
		};
	}

	/**
	 * 加载上一页
	 */
	public void loadPrevPage() {
		// The callback must exist before loadChapterPage reads the chapterCallback field. A
		// request keeps the callback object it was handed even if a later call rebuilds the field.
		buildChapterCallback(DIRECTION_PREV);

		// For example, after page 1 loads, prevPage is 0. Code 10086 is then sent, the handler
		// takes its else branch, and it only calls requestDataFinish.
		if (prevPage < 1) {
			mainHandler.sendEmptyMessage(10086);
		} else {
			chapterData.setRank(0);
			chapterData.setSort(sortOrder);
			bookController.loadChapterPage(bookId, prevPage, chapterData, chapterCallback);
		}
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;

		// The id is also stored on chapterData because favoriteBook and unfavoriteBook read it
		// from there rather than from the bookId field.
		this.chapterData.setId(bookId);
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void share() {
		ShareParmes parmes = new ShareParmes();
		parmes.book_id = bookId;
		parmes.share_source = "book";

		shareController.getShareDetail(parmes, new DataCallback<ShareDetailsP>() {
			@Override
			public void dataCallback(ShareDetailsP shareDetailsP) {
				if (checkCallbackData(shareDetailsP, false)) {
					if (shareDetailsP.isErrorNone()) {
						view.showShareDetails(shareDetailsP);
					} else {
						view.showToast("获取数据失败!");
					}
				}
			}
		});
	}

	public void saveReadingProgress(int bookId, int page, int progress) {
		// The progress result is only checked; nothing is passed to the view on success or
		// failure.
		shareController.reportReadingProgress(bookId, page, progress, null, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					generalResultP.isErrorNone();
				}
			}
		});
	}

	public void refreshChapters() {
		if (!sortOrder.equals(SORT_ASC)) {
			chapterData.getTotal_page();
		}
		chapterData.setSort(sortOrder);
		chapterData.setRank(0);
		// Neighbour indices are cleared until the refresh response arrives and sets them again.
		prevPage = 0;
		this.nextPage = 0;

		view.startRequestData();
		// Always requests page 1 with direction 0. Unlike chapterCallback, this callback does not
		// test isErrorNone before showing and caching the response.
		bookController.loadChapterPage(bookId, 1, chapterData, new DataCallback<BookChapterP>() {
			@Override
			public void dataCallback(BookChapterP bookChapterP) {
				view.requestDataFinish();

				if (checkCallbackData(bookChapterP, false)) {
					view.showBookChapter(bookChapterP, 0);

					chapterData = bookChapterP;
					currentPage = chapterData.getCurrent_page();

					// Example: a response with current_page 3 gives prevPage 2 and nextPage 4.
					prevPage = currentPage - 1;
					nextPage = currentPage + 1;
				}
			}
		});
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void unfavoriteBook() {
		// Sends collectBook with the cached id; on success it calls setShareEnabled(false),
		// otherwise it shows the server's error reason.
		bookController.collectBook(chapterData.getId(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.setShareEnabled(false);
					} else {
						view.requestDataFail(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	public void favoriteBook() {
		// Sends requestBookInfo with the cached id; on success it calls setShareEnabled(true),
		// otherwise it shows the error reason.
		bookController.requestBookInfo(chapterData.getId(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.setShareEnabled(true);
					} else {
						view.requestDataFail(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	public void loadCurrentPage() {
		view.startRequestData();

		chapterData.setSort(getSortOrder());
		buildChapterCallback(0);

		// A page below 1 is clamped to 1, so a currentPage of 0 loads page 1.
		if (currentPage < 1) {
			currentPage = 1;
		}

		bookController.loadChapterPage(getBookId(), currentPage, chapterData, chapterCallback);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public String getBookId() {
		return bookId;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	/**
	 * Rebuilds chapterCallback for one direction. A successful response updates currentPage and
	 * chapterData and moves only the neighbour index on that side; direction 0 moves both.
	 */
	void buildChapterCallback(final int direction) {
		chapterCallback = new DataCallback<BookChapterP>() {
			@Override
			public void dataCallback(BookChapterP bookChapterP) {
				view.requestDataFinish();

				if (checkCallbackData(bookChapterP, false)) {
					if (bookChapterP.isErrorNone()) {
						// currentPage takes the page just loaded, as in refreshChapters.
						currentPage = bookChapterP.getCurrent_page();
						chapterData = bookChapterP;
						if (direction == DIRECTION_PREV) {
							prevPage = chapterData.getCurrent_page() - 1;
						} else if (direction == DIRECTION_NEXT) {
							nextPage = chapterData.getCurrent_page() + 1;
						} else {
							prevPage = chapterData.getCurrent_page() - 1;
							nextPage = chapterData.getCurrent_page() + 1;
						}
						view.showBookChapter(bookChapterP, direction);
					}
				}
			}
		};
	}

	/**
	 * 加载下一页
	 */
	public void loadNextPage() {
		buildChapterCallback(DIRECTION_NEXT);

		// Example: with total_page 5 and nextPage 6, nothing is requested and the no-more message
		// is shown.
		if (nextPage > chapterData.getTotal_page()) {
			mainHandler.sendEmptyMessage(MSG_NO_MORE_PAGES);
		} else {
			chapterData.setRank(0);
			chapterData.setSort(sortOrder);
			bookController.loadChapterPage(bookId, nextPage, chapterData, chapterCallback);
		}
	}

}
