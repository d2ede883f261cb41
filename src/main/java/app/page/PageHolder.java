package app.page;

public class PageHolder {

	private String name;
	private int page;
	private PageListener listener;

	public int getPage() {
		return page;
	}

	public PageListener getListener() {
		return listener;
	}
	
	public String getName() {
		return name;
	}


	public void setPage(int page) {
		this.page = page;
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Callback pair for a page's load result; this holder only stores the listener and never calls
	 * it.
	 */
	public interface PageListener {
		public void onPageError();

		public void onPageLoaded();
	}

}
