package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class WmlBrowser implements SeatCallback, ItemPairListener, ParseListener
{
	public PageView pageView;
	private boolean needsRedraw;
	private boolean forcePost;
	private WmlParser history;
	private char state;
	private char phase;
	private Downloader downloader;
	private BrowserHost listener;
	private ResourceHolder currentPage;
	private String baseUrl;
	private byte[] postData;
	private String pageUrl;
	private byte[] pageData;
	private boolean fromCache;
	private short navMode;
	private boolean noImages;
	private String lastLocation;
	private int paintFlags;
	private HttpRequest2 currentRequest;
	private ColorTheme settings;
	private static ResourceCache pageCache;
	private static CookieJar cookieJar;
	private Scheduler timers;
	private Point scrollState;
	private int pageId;
	private Vector pageStack;
	private int[] syncLock;
	private boolean loaded;
	private boolean navigatingBack;
	private NavigationHistory pageStack2;
	private static KeyFilterCanvas keys=new KeyFilterCanvas();
	private boolean useGbk;
	private boolean suspended;
	private String errorPage;
	private String errorPageTemplate;
	private int cacheLimit;
	public short refreshCount;
	private int maxLength;
	
	public WmlBrowser(short contentLeft, short contentTop, short contentRight, short contentBottom,
			BrowserHost owner, MIDlet app, int fxCacheCapacity,
			int cvCacheCapacity, Downloader downloader,int port) {
		pageView = null;
		needsRedraw = false;
		forcePost = false;
		history = null;
		state = '3';
		phase = 'e';
		this.downloader = null;
		listener = null;
		currentPage = null;
		baseUrl = null;
		postData = null;
		pageUrl = null;
		pageData = null;
		fromCache = false;
		navMode = 3;
		noImages = false;
		lastLocation = null;
		paintFlags = 8;
		currentRequest = null;
		settings = null;
		timers = new Scheduler();
		scrollState = new Point();
		pageId = -1;
		pageStack = null;
		syncLock = new int[0];
		loaded = false;
		navigatingBack = false;
		pageStack2 = null;
		useGbk = true;
		suspended = false;
		errorPage = null;
		errorPageTemplate = "<?xml version=\"1.0\" encoding=\"utf-8\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.xml\"><wml><card id=\"error\" title=\"系统繁忙\"><p>系统繁忙，请稍候再试。<br/><a href=\"http://portal.example/\">返回门户首页</a><br/></p></card></wml>";
		cacheLimit = 0;
		refreshCount = 0;
		maxLength = 0;
		if(owner==null) {
			throw new NullPointerException();
		}
		listener= owner;
		cacheLimit= port;
		try {
			pageView = new PageView(contentLeft, contentTop, contentRight, contentBottom);
			history = new WmlParser(this);
			this.downloader = downloader;
			pageCache=new ResourceCache(fxCacheCapacity,cvCacheCapacity);
			pageStack2 = new NavigationHistory();
			cookieJar = new CookieJar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean handleKeyCode(int cmd) {
		switch (state) {
		case '5':
		case '6':
		case '7':
		case '8':
			if (currentPage != null) {
				return handleNavKey(cmd);
			}
			break;
		default:
			break;
		}
		return false;
	}

	public final boolean handleKeyPress(int x, int front) {
		switch (state) {
		case '5':
		case '6':
		case '7':
		case '8':
			if (currentPage != null) {
				return handleKeyPressDefault(x, front);
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean handleKeyPressDefault(int x, int down) {
		while (true) {
			switch (phase) {
			case 'e':
				return handlePageKey(x, down);
			case 'f':
				switch (currentPage.listener.depth) {
				case 216:{
					ItemEntry select = (ItemEntry) currentPage.listener;
					int height = currentPage.listener.view.bottom - currentPage.listener.view.top;
					int index = (down - select.view.bottom) / height - 1;
					if (down > select.view.bottom && x >= select.view.left
							&& x <= select.view.right) {
						select.rowIndex = index;
					} else if (down < select.view.bottom && x >= select.view.left
							&& x <= select.view.right) {
						select.rowIndex = -index;
					}
					phase = 'e';
					listener.repaint();
					return false;
				}
				default:
					phase = 'e';
					continue;
				}
			case 'g':
				return handlePageKey(x, down);
			default:
				return false;
			}
		}
	}

	private boolean handlePageKey(int x, int front) {
		boolean consumed = pageView.handleClick(x, front);
		if (pageView.alreadySelected) {
			navigateAction(currentPage.listener);
			consumed = true;
			pageView.alreadySelected = false;
		} else {
			listener.repaint();
		}
		return consumed;
	}

	public final void onPaint() {
		if (state == '7') {
			downloader.dispose();
			for (int i = 0; i < currentPage.first.items.size(); i++) {
				ImageEntry img = (ImageEntry) (currentPage.first
						.getItemAt(i));
				if (img.title == null && img.image == null) {
					img.visible2 = true;
				}
			}
			state = '8';
			needsRedraw = true;
			listener.setState(state);
		} else if (state == '6') {
			downloader.dispose();
			state = '8';
			listener.setState(state);
		} else if (state == '5') {
			downloader.dispose();
			state = '8';
			listener.setState(state);
		}
		loaded = true;
	}

	public static  void clearCache() {
		pageCache.clear();
	}

	public final void loadData(String u, byte data[], boolean back) {
		loadRequest(new HttpRequest2(u, data, this), back);
	}

	public final void loadRequest(HttpRequest2 request, boolean fromCache) {
		if (fromCache && (navMode == 3)) {
			noImages = true;
		} else {
			noImages = false;
		}
		if ((request == null) || (request.getUrl() == null)
				|| (request.getUrl().length() <= 0)) {
			request.lastStatus= 0x1010002;
			request.setContentType("loadUrl: parameter = null");
			showRequestError(request);
			return;
		}
		String url = request.getUrl();
		String unescaped = unescapeAmp(url, 0);
		url = unescaped;
		request.setUrl(url);
		byte[] postData = request.getBody();
		this.fromCache = fromCache;
		if (!fromCache) {
			pageUrl = url;
			pageData = postData;
			scrollState.column = 0;
			scrollState.row = 0;
			pageId = -1;
			pageStack = null;
		}
		CacheKey key = new CacheKey(url, postData);
		StringTriple triple =  pageCache.getFx(key);
		if ((!navigatingBack) && (!Card2.equalsIgnoreCase(url, pageUrl)) && (triple != null) && (triple.first != null)
				&& (triple.first.length() > 0)) {
			state = '5';
			listener.setState(state);
			history.deckName = triple.third;
			history.deckTitle =  triple.second;
			loaded = false;
			showPage(triple.first);
			if (!loaded) {
				if (fromCache) {
					if (navMode == 2) {
						pageStack2.stepForward();
					} else if (navMode == 1) {
						pageStack2.stepBack();
					}
					navMode = 3;
				} else if (!Card2.equalsIgnoreCase(url, pageUrl)){
					PageEntry entry = new PageEntry(url, postData);
					pageStack2.push(entry);
				}
			}
			renderTimers();
			loaded = false;
			return;
		}
		loaded = false;
		navigatingBack = false;
		short type = UrlUtil.getProtocolType(url);
		String unit = null;
		switch (type) {
		case 1:
			phase = 'e';
			currentRequest = request;
			currentRequest.setTimeout(51);
			downloader.dispose();
			state = '6';
			listener.setState(state);
			if ((postData != null) && (postData.length > 0)) {
				currentRequest.setMethod("POST");
				currentRequest.putHeader("Content-Type", "application/x-www-form-urlencoded");
			} else {
				currentRequest.setMethod("GET");
			}

			StringBuffer accept = new StringBuffer("text/vnd.wap.wml");
			accept.append(",image/gif, image/jpeg, image/jpg, image/bmp, image/png, image/vnd.wap.wbmp");
			accept.append(",audio/midi, audio/mid, audio/x-midi, audio/x-mid, audio/sp-midi");
			accept.append(",text/vnd.sun.j2me.app-descriptor,application/java, application/java-archive, application/x-java-archive");
			currentRequest.putHeader("Accept", accept.toString());
			currentRequest.upgradeMode(5);

			String cookie = cookieJar.getCookies(UrlUtil.getOrigin(url), true);
			if (cookie != null) {
				currentRequest.putHeader("Cookie", cookie);
			}
			downloader.enqueue(currentRequest);
			break;
		case 2: {
			openUrl("tel:" + url.substring("wtai://wp/mc;".length()), "wtai://wp/mc;");
			break;
		}
		case 0:
		case 3:
		case 4:
		case 5:
			unit = "";
		default:
			request = new HttpRequest2(url, postData, this);
			StringBuffer message = new StringBuffer("the URI type is unsupported! urlType:").append(unit);
			break;
		}
		if (openIfDownloadable(url))
			return;
	}

	// Shows the network error page for a request that could not be started
	private void showRequestError(HttpRequest2 request) {
		state = '5';
		listener.setState(state);
		phase = 'e';
		if (baseUrl == null) {
			baseUrl = "http://portal.example/";
		}
		int status = request.getLastStatus();
		StringBuffer page = new StringBuffer();
		page.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.xml\">");
		if ((status & 0x1000000) != 0) {
			page.append(
			"<wml><card id=\"error\" title=\"网络错误\"><p>发生了一个网络错误！<br/>错误原因：<br/>    ")
			.append(request.getContentType());
		} else {
			page.append(
			"<wml><card id=\"error\" title=\"网络错误\"><p>发生了一个网络错误！<br/>错误代码：")
			.append(status).append("<br/>错误原因：").append(request.getContentType());
		}
		page.append("<br/><a href=\"").append(escapeAmp(baseUrl, 0))
		.append("\">返回上一页</a><br/></p></card></wml>");
		errorPage = page.toString();
		if (!suspended) {
			this.history.deckName=baseUrl;
			this.history.deckTitle=baseUrl;
			showPage(errorPage);
			renderTimers();
		}
	}

	public final void submitInput(String input) {
		if (currentPage.listener.depth != '\u00CF') {
			throw new IllegalStateException();
		}
		RoomInfo insert = (RoomInfo) currentPage.listener;
		String res = input.trim();
		int maxLength = (insert.maxBet > 0L) ? (int) insert.maxBet : 4000;
		if (res.length() > maxLength) {
			res = res.substring(0, maxLength);
		}
		insert.password = res;
		listener.repaint();
	}

	public final TextHolder getState() {
		TextHolder holder = new TextHolder();
		if (currentPage != null) {
			holder.text = currentPage.footer;
		}
		return holder;
	}

	public final void applySettings(ColorTheme customColors) {
		if (customColors == null) {
			return;
		}
		settings = customColors;

		int old = pageView.getFontSize();
		boolean oldImgs = pageView.isShowImages();
		boolean oldOMode = pageView.isShowScrollbar();
		pageView.setBackgroundColor(settings.titleColor);
		pageView.setTextAndBorderColor(settings.highlightColor, settings.shadowColor);
		pageView.setShowImages(settings.shadowEnabled);
		pageView.setShowScrollbar(settings.borderEnabled);
		pageView.setSelectionColors(settings.iconAlpha, settings.bgColor);
		pageView.setScrollbarColor(settings.bodyColor);
		pageView.setScrollbarTrackColor(settings.borderColor);
		pageView.setFontSize(settings.fontSize, settings.shadowDepth);
		if ((settings.fontSize != old) || (settings.borderEnabled != oldOMode)) {
			needsRedraw = true;
		}

		if ((!oldImgs) && (settings.shadowEnabled)) {
			state = '7';
			loadImages();
		}
		listener.repaint();
	}

	public final void setBounds(short leftX, short topY, short width,
			short height) {
		pageView.setBounds(leftX, topY, width, height);
	}

	public final void paint(Graphics g) {
		try {
			if (g == null) {
				throw new NullPointerException();
			}
			switch (state) {
			case '5':
			case '6':
			case '7':
			case '8':
				if (currentPage != null) {
					synchronized (syncLock) {
						switch (phase) {
						case 'e':
						case 'g':
							pageView.setEnabled(!pageView.isEnabled());
							pageView.layoutAndPaint(g, currentPage, needsRedraw);
							break;
						case 'f':
							pageView.layoutAndPaint(g, currentPage, needsRedraw);
							pageView.paintListNode(g, currentPage, paintFlags);
						}
						needsRedraw = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void renderTimers() {
		if (!loaded) {
			try {
				// start the card and onevent timers
				if ((currentPage != null) && (currentPage.third != null)
						&& (currentPage.third.items.size() > 0)) {
					for (int i = 0; i < currentPage.third.items.size(); i++) {
						TreeNode ele = currentPage.third.getItemAt(i);
						switch (ele.depth) {
						case 201:
							TextRecord card = (TextRecord) ele;
							if ((card.nameEn != null)
									&& (card.nameEn.trim().length() > 0)) {
								if ((currentPage.fourth != null)
										&& (currentPage.fourth.items.size() > 0)) {
									TimerElement timer = (TimerElement) (currentPage.fourth
											.getItemAt(0));
									timers.schedule(Integer.parseInt(timer.value) * 100, card.hashCode(), '\u0001', this);
								}
							}
							break;
						case 210:
							OnEventElement onEvent = (OnEventElement) ele;
							if (Card2.equalsIgnoreCase(onEvent.eventType.trim(),
									"ontimer")) {
								if ((currentPage.fourth != null)
										&& (currentPage.fourth.items.size() > 0)) {
									TimerElement timer = (TimerElement) (currentPage.fourth
											.getItemAt(0));
									timers.schedule(Integer.parseInt(timer.value) * 100, onEvent.hashCode(), '\u0001', this);
								}
							} else if (Card2.equalsIgnoreCase(onEvent.eventType.trim(),
									"onenterforward")) {
								timers.schedule(500, onEvent.hashCode(), '\u0001', this);
							}
						}
					}
				}
				needsRedraw = true;
				currentPage.dirty = false;
				pageView.setScrollPosition((short) 0, (short)0);
				pageView.selectedIndex = pageId;
				pageView.checkedStates = pageStack;
				pageView.pendingScroll = scrollState;
				if (pageView.isShowImages()) {
					if (currentPage.first.items.size() > 0) {
						state = '7';
						phase = 'e';
						listener.setState(state);
						timers.schedule(500, 1, '\u0003', this);
						return;
					}
				}
				state = '7';
				state= '8';
				phase = 'e';
				listener.setState(state);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void onSelect(int toutId) {
		if ((!suspended) && (currentPage.third != null) && (currentPage.third.items.size() > 0)) {
			for (int i = 0; i < currentPage.third.items.size(); i++) {
				TreeNode ele = currentPage.third.getItemAt(i);
				switch (ele.depth) {
				case 201:
					TextRecord card = (TextRecord) (currentPage.third.getItemAt(i));
					if ((card.hashCode() == toutId) && (card.nameEn != null)
							&& (card.nameEn.trim().length() > 0)){
						navigate(card.nameEn,false);
					}
					break;
				case 210:
					OnEventElement onEvent = (OnEventElement) (currentPage.third.getItemAt(i));
					if ((onEvent.hashCode() == toutId) && (onEvent.children.size() > 0)) {
						TreeNode action = onEvent.getChild(0);
						switch (action.depth) {
						case 205:
							navigateAction(action);
							break;
						}
					}
				}
			}
		}
	}

	public final void onKick(int kind) {
		if (suspended) {
			return;
		}
		switch (kind) {
		case 1:
			listener.repaint();
			return;
		case 2:
			needsRedraw = true;
			listener.repaint();
			return;
		case 3:
			renderTimers();
			return;
		default:
			handleSoftKey(kind);
		}
	}

	private void showPage(String content) {
		history.parse(content);
	}

	private void loadImages() {
		try {
			ItemList pImgs = currentPage.first;
			for (int i = 0, j = pImgs.items.size(); i < j; i++) {
				ImageEntry image = (ImageEntry) pImgs.getItemAt(i);
				if (image == null) {
					return;
				}
				String src = image.url.trim();
				if ((src == null) || (src.length() <= 0)) {
					image.visible2 = true;
					currentPage.size++;
					if (currentPage.size == currentPage.first.items.size()) {
						synchronized (syncLock) {
							state = '8';
							needsRedraw = true;
						}
						listener.setState(state);
						listener.repaint();
					}
				} else {
					CachedImage cached=pageCache.getCv(src);
					if ((noImages) || (cached == null)) {
						short protocol = UrlUtil.getProtocolType(image.url);
						String refer="http://portal.example/";
						if((currentPage != null)&&(currentPage.body != null)){
							refer=currentPage.body;
						}
						String imgUrl = UrlUtil.resolveUrl(image.url, protocol, refer);
						HttpRequest2 request = new HttpRequest2(imgUrl, null, this);
						request.setMethod("GET");
						request.setTimeout(52);
						request.upgradeMode(5);
						int idx=downloader.enqueue(request);
						if(idx>=0){
							image.column = idx;
						}
					} else {
						try {
							byte data[] = cached.getData();
							image.image = Image.createImage(data, 0, data.length);
						} catch (NullPointerException npe) {
							npe.printStackTrace();
						}
						currentPage.size++;
						if (currentPage.size == currentPage.first.items
								.size()) {
							synchronized (syncLock) {
								state = '8';
								needsRedraw = true;
							}
							listener.setState(state);
							listener.repaint();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private boolean handleNavKey(int kind) {
		while (true) {
			switch (phase) {
			case 'e':
				return handleSoftKey(kind);
			case 'f':
				switch (currentPage.listener.depth) {
				case 216:
					boolean consumed = false;
					switch (keys.getGameAction(kind)) {
					case Canvas.UP:
						consumed = pageView.selectPreviousItem();
						listener.repaint();
						break;
					case Canvas.DOWN:
						consumed = pageView.selectNextItem();
						listener.repaint();
						break;
					case Canvas.FIRE:
						phase = 'e';
						consumed = true;
						listener.repaint();
						break;
					}
					return consumed;
				default:
					phase = 'e';
					continue;
				}
			case 'g':
				int mei=keys.getGameAction(kind);
				if (currentPage.listener.depth == 207) {
					RoomInfo inpEle = (RoomInfo) currentPage.listener;
					if(inpEle.password==null)inpEle.password="";
					if ((kind >= 48) && (kind <= 57)) {
						if (inpEle.password.length() < maxLength) {
							int num = kind - 48;
							inpEle.password += num;
						}
						listener.repaint();
					} else if((kind == keys.keyCodeA)||(kind == keys.keyCodeC)){
						if (inpEle.password.length() > 0) {
							inpEle.password = inpEle.password.substring(0, inpEle.password
									.length() - 1);
						}
						listener.repaint();
					} else if ((mei == Canvas.UP)
							|| (mei == Canvas.DOWN)
							|| (mei == Canvas.LEFT)
							|| (mei == Canvas.RIGHT)) {
						phase = 'e';
						inpEle.locked = false;
						handleSoftKey(kind);
					} else if((mei == Canvas.FIRE)||(kind==keys.keyCodeB)){
						phase = 'e';
						inpEle.locked= false;
						listener.repaint();
					}
					return true;
				}
				return false;
			default:
				return false;
			}
		}
	}

	private boolean handleSoftKey(int kind) {
		boolean consumed = false;
		if (KeyFilterCanvas.isDigitOrSymbolKey(kind)) {
			switch (kind) {
			case 49:
				consumed = pageView.pageUp();
				listener.repaint();
				break;
			case 51:
				consumed = pageView.pageDown();
				listener.repaint();
				break;
			case 52:
				consumed = pageView.scrollToTop();
				listener.repaint();
				break;
			case 54:
				consumed = pageView.scrollToBottom();
				listener.repaint();
				break;
			case 56:
				goBack();
				break;
			default:
				break;
			}
		} else {
			switch (keys.getGameAction(kind)) {
			case Canvas.UP:
				consumed = pageView.scrollUp();
				listener.repaint();
				break;
			case Canvas.LEFT:
				consumed = pageView.stepUp();
				listener.repaint();
				break;
			case Canvas.RIGHT:
				consumed = pageView.stepDown();
				listener.repaint();
				break;
			case Canvas.DOWN:
				consumed = pageView.scrollDown();
				listener.repaint();
				break;
			case Canvas.FIRE:
				navigateAction(currentPage.listener);
				consumed = true;
				break;
			}
		}
		return consumed;
	}

	private void navigateAction(TreeNode mElement) {
		if (mElement == null) {
			return;
		}
		String gotoText;
		switch (mElement.depth) {
		case 216:
			phase='f';
			listener.repaint();
			break;
		case 202:
			gotoText = ((NamedItem) mElement).itemName.trim();
			if ((gotoText != null) && (gotoText.length() > 0)) {
				navigate(gotoText,false);
			}else {
				showNetworkError(83886080, ("找不到您所要访问的页面，页面链接地址为空；元素A!"+errorText()));
			}
			break;
		case 203:
			submitForm();
			break;
		case 205:
			HttpRequest go = (HttpRequest) mElement;
			if ((gotoText = go.url.trim()) != null && gotoText.length() > 0) {
				navigate(gotoText,go.useCache);
			} else {
				showNetworkError(83886080,("找不到您所要访问的页面，页面链接地址为空；元素GO!"+errorText()));
			}
			break;
		case 206:
			listener.repaint();
			break;
		case 207:
			RoomInfo ipe = (RoomInfo) currentPage.listener;
			String title = "";
			String stVal;
			int maxlength = -1;
			if (ipe.tag != null){
				String en = ipe.tag.toLowerCase();
				maxlength= en.indexOf('n');
			}
			if (maxlength != -1) {
				String max=ipe.tag.substring(0, maxlength);
				if(max.equals("*")){
					this.maxLength=4000;
				}else{
					try{
						this.maxLength=Integer.parseInt(max);
					}catch(Exception e){
						this.maxLength=1;//这里处理异常
					}
				}
				this.maxLength=(ipe.maxBet>0)?(int)ipe.maxBet:this.maxLength;
				switch (currentPage.listener.depth) {
				case 207:
					stVal=((ipe.password==null)||(ipe.password.length()==0))?ipe.notice:ipe.password;
					this.listener.showTextInput(title, stVal,false, this.maxLength);
				}
			} else {
				// without an n/N format every input is edited as text (type text, password or none)
				stVal=((ipe.password==null)||(ipe.password.length()==0))?ipe.notice:ipe.password;
				this.listener.showTextInput(title, stVal,false, (int) ipe.maxBet);
			}
			break;
		case 301:
			((ToggleNode) mElement).lastExpanded = ((ToggleNode) mElement).expanded;
			((ToggleNode) mElement).expanded = !((ToggleNode) mElement).expanded;
			listener.repaint();
			break;
		default:
			break;
		}
	}

	private void navigate(String dest, boolean needReferer) {
		try {
			short type = UrlUtil.getProtocolType(dest);
			String refer="http://portal.example/";
			if((currentPage != null)&&(currentPage.body != null)){
				refer=currentPage.body;
			}
			String url = UrlUtil.resolveUrl(dest, type, refer);
			url = url.replace(' ', '+');
			if (type == 2) {
				openUrl("tel:" + url.substring("wtai://wp/mc;".length()), "wtai://wp/mc;");
				return;
			}
			int q = url.indexOf('?');
			if (q > 0) {
				String t = url.substring(0, q);
				int s = t.lastIndexOf('.') + 1;
				String ext = t.substring(s, t.length());
				if (Card2.equalsIgnoreCase(ext, "jar")) {
					openUrl(t, "jar");
					return;
				}
			}
			HttpRequest2 request = null;
			if (forcePost) {
				request=new HttpRequest2(url,
						postData, this);
			} else {
				request = new HttpRequest2(url, null, this);
			}
			if(needReferer){
				request.putHeader("REFERER",refer);
			}
			listener.open(request);
		} catch (Exception e) {
			e.printStackTrace();
			showNetworkError(83886080,("打开新页面错误，错误原因为："+e.getMessage()));
		}
	}

	private void submitForm() {
		try {
			boolean needReferer=false;
			short type;
			String url = null;
			FlaggedItem access = (FlaggedItem) currentPage.listener;
			StringBuffer content = new StringBuffer();
			boolean ipost = true;
			for (int i = 0, j = access.children.size(); i < j; i++) {
				if (access.getChild(i).depth == 205) {
					HttpRequest currentGo = (HttpRequest) access.getChild(i);
					needReferer=currentGo.useCache;
					type = UrlUtil.getProtocolType(currentGo.url);
					String refer="http://portal.example/";
					if((currentPage != null)&&(currentPage.body != null)){
						refer=currentPage.body;
					}
					url = UrlUtil.resolveUrl(currentGo.url, type, refer);
					ipost = ((currentGo.method.trim()).toUpperCase().compareTo(
					"POST") == 0);
					for (int m = 0, n = currentGo.children.size(); m < n; m++) {
						if (currentGo.getChild(m).depth == 213) {
							PostfieldElement postFEle = (PostfieldElement) currentGo
							.getChild(m);
							String value = postFEle.value.trim();
							if ((value != null) && (value.length() > 0)
									&& (value.charAt(0) == '$')) {
								boolean foundTarget = false;
								for (int p = 0; p < currentPage.second.items.size(); p++) {
									TreeNode itemNode = currentPage.second.getItemAt(p);
									switch (itemNode.depth) {
									case '\u00CF':
										RoomInfo ipEle = (RoomInfo) currentPage.second.getItemAt(p);
										if ((ipEle.roomName != null)
												&& (ipEle.roomName.length() > 0)
												&& sameTarget(ipEle.roomName,value
														.substring(1))) {
											if ((ipEle.password!= null)
													&& (ipEle.password.length() != 0)) {
												value = UrlUtil.encodeUrl(ipEle.password,useGbk);
											} else if ((ipEle.notice!=null)&&(ipEle.notice.length()!=0)) {
												value = UrlUtil.encodeUrl(ipEle.notice,useGbk);
											} else {
												value = "";
											}
											foundTarget = true;
										}
										break;
									case '\u00D8':
										ItemEntry opEle = (ItemEntry) currentPage.second.getItemAt(p);
										if ((opEle.label != null)
												&& (opEle.label.length() > 0)
												&& sameTarget( opEle.label,value
														.substring(1))) {
											if (opEle.rowIndex >= 0) {
												value = UrlUtil.encodeUrl(((TextEntry) opEle.getChild(opEle.rowIndex)).text,useGbk);
											} else {
												value = UrlUtil.encodeUrl(opEle.detail,useGbk);
											}
											foundTarget = true;
										}
										break;
									}
									if (foundTarget) {
										break;
									}
								}
								if (!foundTarget) {
									value = "";
								}
							} else if ((value = UrlUtil.encodeUrl(value,useGbk)) == null) {
								value = "";
							}
							content.append(postFEle.name).append('=').append(
									value).append('&');
						}
					}
					break;
				} else if (access.getChild(i).depth==214){
					this.goForward();
					return;
				} else if(access.getChild(i).depth==215){
					goBack();
					return;
				}
			}
			String cs=content.toString();
			if (cs.length() > 0 && cs.charAt(cs.length() - 1) == '&') {
				cs = cs.substring(0, cs.length() - 1);
			} else if ((cs.length() >= 5 )&& (cs.substring(cs.length() - 5,cs.length()).compareTo("&amp;") == 0)) {
				cs = cs.substring(0, cs.length() - 5);
			}
			HttpRequest2 request=null;
			if (ipost) {
					if (useGbk) {
						request=new HttpRequest2(url,
								Card2.toUtf8(cs),this);
					} else {
						request=new HttpRequest2(url, cs.getBytes(),this);
					}
			} else {
				if(url.indexOf('?')<0){
					url = url + '?' + cs;
				}else{
					url = url + '&' + cs;
				}
				request= new HttpRequest2(url, null,this);
			}
			String refer="http://portal.example/";
			if((currentPage != null)&&(currentPage.body != null)){
				refer=currentPage.body;
			}
			if(needReferer){
				request.putHeader("REFERER",refer);
			}
			listener.open(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean sameTarget(String first, String second) {
		if ((first != null) && (second != null)) {
			int if1 = first.indexOf('(');
			int it1 = first.indexOf(')');
			if (if1 >= 0 && it1 > if1) {
				first = first.substring(if1 + 1, it1);
			}
			int if2 = second.indexOf('(');
			int it2 = second.indexOf(')');
			if (if2 >= 0 && it2 > if2) {
				second = second.substring(if2 + 1, it2);
			}
			if (first.trim().equals(second.trim())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private void showErrorPage() {
		state = '5';
		listener.setState(state);
		phase = 'e';
		errorPage = errorPageTemplate;
		if (!suspended) {
			this.history.deckName="http://portal.example/";
			this.history.deckTitle="http://portal.example/";
			showPage(errorPage);
			renderTimers();
		}
	}
	
	private void showNetworkError(int errorCode, String errorMessage) {
		state = '5';
		listener.setState(state);
		phase = 'e';
		if (baseUrl == null) {
			baseUrl = "http://portal.example/";
		}
		StringBuffer page = new StringBuffer();
		page.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.xml\">");
		page.append(
		"<wml><card id=\"error\" title=\"网络错误\"><p>发生了一个网络错误！<br/>错误代码：")
		.append(errorCode).append("<br/>错误原因：").append(errorMessage)
		.append("<br/><a href=\"").append(escapeAmp(baseUrl, 0))
		.append("\">返回上一页</a><br/></p></card></wml>");
		errorPage = page.toString();
		if (!suspended) {
			this.history.deckName=baseUrl;
			this.history.deckTitle=baseUrl;
			showPage(errorPage);
			renderTimers();
		}
	}

	private void showUnsupported(String mimeType) {
		forcePost = true;
		state = '5';
		listener.setState(state);
		phase = 'e';
		if (baseUrl == null) {
			baseUrl = "http://portal.example/";
		}
		errorPage = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
		.append("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" \"http://www.wapforum.org/DTD/wml_1.xml\">")
		.append("<wml><card id=\"error\" title=\"不支持网页类型\"><p>浏览器不支持")
		.append(mimeType).append("网页<br/><a href=\"")
		.append(escapeAmp(baseUrl, 0)).append("\">返回上一页</a><br/></p></card></wml>")
		.toString();
		if (!suspended) {
			this.history.deckName=baseUrl;
			this.history.deckTitle=baseUrl;
			showPage(errorPage);
			renderTimers();
		}
	}

	private String escapeAmp(String urlText, int start) {
		int p = urlText.indexOf('&', start);
		while (p > 0) {
			if ((urlText.length() - p >= ("&amp;").length())
					&& urlText.substring(p, p + 5).equals(
					"&amp;")) {
				p = urlText.indexOf('&', p + 1);
			} else {
				if (urlText.length() == p + 1) {
					urlText = new StringBuffer().append(
							urlText.substring(0, p)).append("&amp;")
							.toString();
					break;
				}
				urlText = new StringBuffer().append(urlText.substring(
						0, p)).append("&amp;").append(
						urlText.substring(p + 1, urlText.length()))
						.toString();
				start = p + 1;
				p = urlText.indexOf('&', start);
			}
		}
		return urlText;
	}

	private String unescapeAmp(String urlText, int start) {
		int p = urlText.indexOf("&amp;", start);
		while (p > 0) {
			if (urlText.length() == p + 5) {
				urlText = new StringBuffer().append(urlText.substring(0, p))
						.append('&').toString();
				break;
			}
			urlText = new StringBuffer().append(
					urlText.substring(0, p)).append('&').append(
							urlText.substring(p + 5, urlText.length()))
							.toString();
			start = p + 1;
			p = urlText.indexOf("&amp;", start);
		}
		return urlText;
	}
	
	private void openUrl(String url,String chk){
		this.listener.openExternal(url);
	}
	
    public final void onConfirm(int toutId) {
		if ((!suspended) && (toutId == 1)) {
			loadImages();
		}
	}

	public final void onPairSelected(HttpRequest2 request, HttpRequest2 response) {
		String mimeType = response.getHeader("Content-Type");
		String charset = "charset=UTF-8";
		if ((mimeType != null) && (mimeType.length() > 0)) {
			int semicolon = mimeType.indexOf(';');
			if (semicolon > 0) {
				charset = mimeType.substring(semicolon + 1, mimeType.length())
						.trim();
				mimeType = mimeType.substring(0, semicolon);
			}
			if (Card2.equalsIgnoreCase(mimeType, "text/vnd.wap.wml")) {
				if ((request.getUrl()!=null)&&(currentRequest.getUrl()!=null)&&(request.getUrl().equals(currentRequest.getLocation()))) {
					loaded = false;
				}
				if ((!loaded)&&((request.getUrl().trim()).equals(currentRequest.getUrl().trim()))) {
					state = '5';
					listener.setState(state);
					phase = 'e';
					errorPage = null;
					if (isUtf8Charset(charset)) {
						byte data[] = response.getBody();
						String encoding = findXmlEncoding(data);
						if ((encoding != null) && (isGb2312(encoding))) {
							useGbk = false;
							errorPage = new String(response.getBody());
						} else {
							useGbk = true;
							errorPage = decodeUtf(data);
						}
					} else {
						byte data[] = response.getBody();
						String encoding = findXmlEncoding(data);
						if ((encoding != null) && (isUtf8Encoding(encoding))) {
							useGbk = true;
							errorPage = decodeUtf(data);
						} else {
							useGbk = false;
							errorPage = new String(response.getBody());
						}
					}
					if (errorPage == null) {
						return;
					}
					if ((parseMaxAge(response.getHeader("cache-control")) > 0)) {
						CacheKey key = new CacheKey(request.getLocation(), request
								.getBody());
						StringTriple value = new StringTriple(errorPage, request.getUrl(),
								request.getLocation());
						pageCache.putFx(key, value);
					}

					String cks = response.getHeader("Set-Cookie");
					if (cks != null) {
						cookieJar.setCookies(request.getLocation(), cks, false);
					}
					if (!suspended) {
						history.deckName=request.getLocation();
						history.deckTitle=request.getUrl();
						history.deckData=request.getBody();
						showPage(errorPage);
						if (!loaded) {
							if (fromCache) {
								if (navMode == 2) {
									pageStack2.stepForward();
								} else if (navMode == 1) {
									pageStack2.stepBack();
								}
								navMode = 3;
							} else {
								if ((pageUrl != null)&& (!Card2.equalsIgnoreCase( baseUrl,pageUrl))) {
									PageEntry entry = new PageEntry(pageUrl,
											pageData);
									pageStack2.push(entry);
								}
								pageUrl = null;
								pageData = null;
							}
						}
						baseUrl = request.getUrl();
						postData = request.getBody();
						lastLocation = request.getLocation();
						forcePost = false;
						renderTimers();
						loaded = false;
					}
				}
			} else if (Card2.equalsIgnoreCase(mimeType.substring(0,5), "image")) {
				if (request.getTimeout()==51) {
					state = '8';
					listener.setState(state);
					response.setContentType("unknown");
					listener.repaint();
					return;
				}
				if (!suspended) {
					try {
						ImageEntry image = null;
						ItemList pImgs = currentPage.first;
						if (currentPage.size < pImgs.items.size()) {
							for (int i = 0, j = pImgs.items.size(); i < j; i++) {
								image = (ImageEntry) pImgs.getItemAt(i);
								if (image.column != request.requestId) {
									continue;
								}
								byte data[] = response.getBody();
								try {
									image.image = Image.createImage(data, 0,
											data.length);
								} catch (Exception e) {
									image.image = null;
									image.visible2 = true;
								}
								if ((parseMaxAge(response.getHeader("cache-control")) > 0)) {
									CachedImage cached = new CachedImage(data);
									pageCache.putCv(image.url, cached);
								}
								break;
							}
							currentPage.size++;
						}
						if ((currentPage.size == currentPage.first.items
								.size())||(settings.roundCorners)) {
							state = '8';
							needsRedraw = true;
							listener.setState(state);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (Card2.equalsIgnoreCase(mimeType, "text/html")) {
				showUnsupported("text/html");
				return;
			} else if (Card2.equalsIgnoreCase(mimeType, "text/plain")) {
				showUnsupported("text/plain");
				return;
			} else {
				if(this.openIfDownloadable(request.getLocation())){
					return;
				}else{
					state = '8';
					listener.setState(state);
					phase = 'e';
					response.setContentType("unknown");
					return;
				}
			}
		}
	}

	public final void onPairReleased(HttpRequest2 request, HttpRequest2 response) {
		switch (request.getTimeout()) {
		case 51: {
			String mimeType = response.getHeader("Content-Type");
			String charset = "charset=UTF-8";
			if ((mimeType != null) && (mimeType.length() > 0)) {
				int semicolon = mimeType.indexOf(';');
				if (semicolon > 0) {
					charset = mimeType
							.substring(semicolon + 1, mimeType.length())
							.trim();
					mimeType = mimeType.substring(0, semicolon);
				}
				if (Card2.equalsIgnoreCase(mimeType, "text/vnd.wap.wml")) {
					if(response.getContentType().equals("the package is over max limit")){
						this.showErrorPage();
						break;
					}
					byte data[] = response.getBody();
					if ((data != null) && (data.length > 0)) {
						state = '5';
						listener.setState(state);
						phase = 'e';
						String content =null;
						if (isUtf8Charset(charset)) {
							byte bts[] = response.getBody();
							String encoding = findXmlEncoding(bts);
							if ((encoding != null) && (!isGb2312(encoding))) {
								content=decodeUtf(bts);
							} else {
								content=new String(response.getBody());
							}
						} else {
							content=new String(response.getBody());
						}
						if(content==null){
							state = '8';
							listener.setState(state);
							listener.repaint();
							return;
						}
						this.history.deckName=request.getLocation();
						this.history.deckTitle=request.getUrl();
						showPage(content);
						if (fromCache) {
							if (navMode == 2) {
								pageStack2.stepForward();
							} else if (navMode == 1) {
								pageStack2.stepBack();
							}
							navMode = 3;//还原
						} else {
							if ((pageUrl != null)) {
								PageEntry entry = new PageEntry(pageUrl,
										pageData);
								pageStack2.push(entry);
							}
							pageUrl = null;
							pageData = null;
						}
						renderTimers();
						return;
					}
					break;
				} else {
					state = '8';
					listener.setState(state);
					response.setContentType("unknown");
					listener.repaint();
					return;
				}
			}
			showErrorPage();
			return;
		}
		case 52: {
			if (!suspended) {
				ImageEntry image;
				ItemList pImgs = currentPage.first;
				if (currentPage.size < pImgs.items.size()) {
					for (int i = 0, j = pImgs.items.size(); i < j; i++) {
						image = (ImageEntry) pImgs.getItemAt(i);
						if (image.column == request.requestId) {
							image.visible2 = true;
						}
					}
				}
				currentPage.size++;
				if (currentPage.size == currentPage.first.items.size()) {
					state = '8';
					listener.setState(state);
					needsRedraw = true;
					listener.repaint();
				}
			}
		}
		}
	}

	public final boolean canPair(HttpRequest2 request, HttpRequest2 response, int world) {
		if (world == 3) {
			if(request.getTimeout()==51){ //text/vnd.wap.wml
				if(response==null)return true;
				String mimeType = response
						.getHeader("Content-Type");
				if ((mimeType != null)&&(mimeType.length() > 0)) {
					int semicolon = mimeType.indexOf(';');
					if (semicolon > 0) {
						mimeType = mimeType.substring(0, semicolon);
					}
				}
				if(!Card2.equalsIgnoreCase(mimeType, "text/vnd.wap.wml")){
					return false;
				}
			}
		}
		return true;
	}

	private static boolean isUtf8Charset(String condition) {
		String charset = "utf-8";
		String keyName = "charset";
		if (condition != null) {
			if ((Card2.equalsIgnoreCase(condition.substring(0,
					keyName.length()).trim(), keyName))
					&& (condition.indexOf('=') > 0)) {
				charset = condition.substring(
						condition.indexOf('=') + 1,
						condition.length()).trim();
			}
		}
		if (!Card2.equalsIgnoreCase(charset, "utf-8")) {
			return false;
		} else {
			return true;
		}
	}

	private static boolean isGb2312(String condition) {
		int p0, p1, p2;
		boolean isGbk = false;
		p0 = condition.indexOf("encoding");
		if (p0 < 0) {
			return false;
		}
		p1 = condition.indexOf('=', p0);
		if (p1 < 0) {
			return false;
		}
		String encoding = condition.substring(p1 + 1, condition.length())
				.trim();
		if ((p2 = encoding.indexOf(' ')) > 0) {
			encoding = encoding.substring(0, p2);
		}
		if ((p2 = encoding.indexOf('\"')) >= 0) {
			encoding = encoding.substring(p2 + 1, encoding.length() - 1);
		}
		isGbk = Card2.equalsIgnoreCase(encoding, "GB2312");
		return isGbk;
	}

	private static boolean isUtf8Encoding(String condition) {
		int p0, p1, p2;
		p0 = condition.indexOf("encoding");
		if (p0 < 0) {
			return false;
		}
		p1 = condition.indexOf('=', p0);
		if (p1 < 0) {
			return false;
		}
		String encoding = condition.substring(p1 + 1, condition.length())
				.trim();
		if ((p2 = encoding.indexOf(' ')) > 0) {
			encoding = encoding.substring(0, p2);
		}
		if ((p2 = encoding.indexOf('\"')) >= 0) {
			encoding = encoding.substring(p2 + 1, encoding.length() - 1);
		}
		return Card2.equalsIgnoreCase(encoding, "utf-8");
	}

	// Returns the text between "<?" and "?>" of the XML declaration
	private static String findXmlEncoding(byte[] src) {
		int length = src.length;
		int i;

		// Search for "<?"
		for (i = 0; (i < length)
				&& ((src[i] != '<') || (++i >= length) || (src[i] != '?')); i++) {
		}
		int start = i + 1;

		// Search for "?>"
		for (; (i < length)
				&& ((src[i] != '?') || (++i >= length) || (src[i] != '>')); i++) {
		}
		int end = i - 1;

		if (start >= 0 && start < length && end > 0 && end < length) {
			byte[] correctCondition = new byte[end - start];
			System.arraycopy(src, start, correctCondition, 0,
					correctCondition.length);
			return new String(correctCondition);
		}
		return null;
	}
		
	private String decodeUtf(byte src[]) {
		byte dst[] = new byte[src.length + 2];
		int length = src.length;
		dst[0] = (byte) (((length) >> 8) & 0xff);
		dst[1] = (byte) (length & 0xff);
		System.arraycopy(src, 0, dst, 2, length);
		ByteArrayInputStream bais = new ByteArrayInputStream(dst);
		DataInputStream dins = new DataInputStream(bais);
		try {
			return dins.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
			showNetworkError(83886080,
					("UFT转码失败，错误原因为："+e.getMessage()));
			return null;
		}
	}
	
	private boolean openIfDownloadable(String url) {
		int urlLen = url.indexOf('?');
		if (urlLen < 0) {
			urlLen = url.length();
		}
		if (urlLen > 0) {
			String limit = url.substring(0, urlLen);
			int i = limit.lastIndexOf('.') + 1;
			String ext = limit.substring(i, limit.length());
			if ((Card2.equalsIgnoreCase(ext, "jar"))
					|| (Card2.equalsIgnoreCase(ext,"jad"))
					|| (Card2.equalsIgnoreCase(ext,"sis"))
					|| (Card2.equalsIgnoreCase(ext,"sisx"))
					|| (Card2.equalsIgnoreCase(ext,"nth"))) {
				openUrl(limit, "jar");
				return true;
			}
		}
		return false;
	}
	
	private String errorText(){
		TreeNode pNode =currentPage.listener;
		StringBuffer sb=new StringBuffer();
		switch(pNode.depth){
		case '\u00CA':
		case '\u00CB':
			for (int i = 0; i < pNode.children.size(); i++) {
				if (pNode.getChild(i).depth=='\u00DA'){
					sb.append(((NodeData) pNode.getChild(i)).title);
				}
			}
			break;
		default:
			break;
		}
		return sb.toString();
	}
	
	private static long parseMaxAge(String condition) {
		if( (condition == null) ||(condition.length() <= 0)){
			return 0xFFFFL;//65535
		}
		if (condition.indexOf("max-age") >= 0) {
			int p1 = condition.indexOf('=');
			if (p1 >= 0) {
				try {
					String maxAge = condition.substring(p1 + 1);
					long age=Long.parseLong(maxAge);
					return age;
				} catch (Exception e) {
					e.printStackTrace();
					return 0xFFFFL;
				}
			}
		}else if(condition.indexOf("no-cache") >= 0){
			return 0L;
		}
		return 0xFFFFL;
	}

	public final boolean goBack() {
		navigatingBack = true;
		PageEntry entry = pageStack2.getCurrent();
		navMode = 3;
		if (entry == null) {
			return false;
		}
		scrollState.column = 0;
		scrollState.row = 0;
		this.loadData(entry.url, entry.data, true);
		return true;
	}

	public final boolean goForward() {
		PageEntry entry = pageStack2.getPrevious();
		navMode = (short) 1;
		if (entry == null) {
			return false;
		}
		saveScroll();
		saveSelections();
		scrollState.column = entry.scroll.column;
		scrollState.row = entry.scroll.row;
		pageId = entry.focusIndex;
		pageStack = entry.toggles;
		this.loadData(entry.url, entry.data, true);
		return true;
	}

	public final boolean reload() {
		PageEntry entry = pageStack2.getNext();
		navMode = (short) 2;
		if (entry == null) {
			return false;
		}
		saveScroll();
		saveSelections();
		scrollState.column = entry.scroll.column;
		scrollState.row = entry.scroll.row;
		pageId = entry.focusIndex;
		pageStack = entry.toggles;
		this.loadData(entry.url, entry.data, true);
		return true;
	}

	public final boolean hasPrevious() {
		if (pageStack2.position > 0) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean hasNext() {
		if (pageStack2.position < pageStack2.history.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	public final void setPage(ResourceHolder cardContent) {
		if (cardContent == null) {
			return;
		}
		if (!loaded) {
			try {
				TreeNode root = cardContent.parent;
				for (int i = 0; i < root.children.size(); i++) {
					if (root.getChild(i).depth == 201) {
						String url = ((TextRecord) (root.getChild(i))).code;
						if ((url != null) && (url.length() > 0)) {
							short type = UrlUtil.getProtocolType(url);
							String refer="http://portal.example/";
							if((currentPage != null)&&(currentPage.body != null)){
								refer=currentPage.body;
							}
							url = UrlUtil.resolveUrl(url, type, refer);
							if ((url != null) && (url.length() > 0)) {
								HttpRequest2 request = new HttpRequest2(url, null, this);
								listener.open(request);
							}
						}
					}
				}
				if (!suspended) {
					synchronized (syncLock) {
						if (currentPage != null) {
							currentPage.clearAll();
							currentPage = null;
						}
						System.gc();
						currentPage = cardContent;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			state = '8';
			listener.setState(state);
		}
	}

	public final boolean suspend() {
		if (!suspended) {
			if (currentPage != null) {
				synchronized (syncLock) {
					suspended = true;
					if (currentPage != null) {
						currentPage.clearAll();
						currentPage = null;
					}
					System.gc();
				}
				return true;
			}
		}
		return false;
	}

	public final boolean resume() {
		if (suspended) {
			if ((errorPage != null) && (errorPage.length() > 0)) {
				synchronized (syncLock) {
					suspended = false;
					history.deckName=lastLocation;
					history.deckTitle=baseUrl;
					history.deckData=postData;
					showPage(errorPage);
				}
				renderTimers();
				return true;
			}
		}
		return false;
	}

	public final boolean isSuspended() {
		return suspended;
	}

	public final void loadBody(String url, String method, String data) {
		downloader.setClientInfo(url, method, data);
	}

	// Stores the current scroll position in the matching history entry
	private void saveScroll() {
		if ((currentPage != null) && (currentPage.title != null)) {
			String url = currentPage.title;
			byte[] data = currentPage.payload;
			Point scroll = pageView.getScrollPosition();
			synchronized (pageStack2.lock) {
				int size = pageStack2.history.size();
				while (--size >= 0) {
					PageEntry entry = (PageEntry) pageStack2.history.elementAt(size);
					if (entry.url.equals(url) && Card2.equalsBytes(entry.data, data)) {
						entry.scroll.column = scroll.column;
						entry.scroll.row = scroll.row;
						break;
					}
				}
			}
		}
	}

	private void saveSelections() {
		if ((currentPage != null) && (currentPage.title != null)) {
			Vector selectState = new Vector();
			for (int i = 0; i < currentPage.children.size(); i++) {
				if (((ToggleNode) (currentPage.children
						.elementAt(i))).expanded) {
					selectState.addElement(new Integer(1));
				} else {
					selectState.addElement(new Integer(0));
				}
			}
			// The focus comes back on the first layout, before the images load and join the
			// items, so the loaded images before the focus are not counted.
			int focus = currentPage.selected;
			for (int i = 0; i < currentPage.selected && i < currentPage.items.size(); i++) {
				if (((TreeNode) currentPage.items.elementAt(i)).depth == 206) {
					focus--;
				}
			}
			pageStack2.update(currentPage.title,currentPage.payload, focus,
					selectState);
		}
	}

}
