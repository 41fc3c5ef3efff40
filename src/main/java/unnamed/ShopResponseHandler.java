/*
 * Routes market replies, chosen by numeric type, to handlers that refresh a MarketScreen's lists,
 * static fields and dialogs. dispatch casts the packet to the class that matches the type, unpacks
 * its fields and calls one on... method. Unknown types return false so another handler can take
 * them. On a non-zero status each handler shows a message; otherwise it applies the result. The
 * shop-item handler must have filled shopItems before the inventory handler can match owned items
 * to products.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class ShopResponseHandler
{
	/**
	 * The screen that every handler updates. The no-argument constructor leaves it null, and any
	 * handler dispatched in that state fails on its first call.
	 */
	public MarketScreen game;

	public ShopResponseHandler() {
	}

	public ShopResponseHandler(MarketScreen game)
	{
		this();
		this.game = game;
	}

	public boolean dispatch(int type, Object packet)
	{
		boolean handled = true;
		// Each case casts packet to a fixed class, so a packet of any other class arriving under
		// that type throws ClassCastException.
		switch (type)
		{
		case 940:
			ListPacket goodsPacket = (ListPacket)packet;
			onShopItemsLoaded(goodsPacket.status, goodsPacket.counts, goodsPacket.indexes, goodsPacket.offsets, 
			  goodsPacket.modes, goodsPacket.levels, goodsPacket.nicknames, goodsPacket.ranks, 
			  goodsPacket.messages, goodsPacket.weights, goodsPacket.options, goodsPacket.sizes, 
			  goodsPacket.labels, goodsPacket.starts, goodsPacket.ends, goodsPacket.remarks, 
			  goodsPacket.text, goodsPacket.limit);
			break;
		case 941:
			NameListReader userGoodsPacket = (NameListReader)packet;
			onMyItemsLoaded(userGoodsPacket.status, userGoodsPacket.ids, userGoodsPacket.xs, userGoodsPacket.ys, 
			  userGoodsPacket.sizes, userGoodsPacket.names);
			break;
		case 942:
			IntMessage buyPacket = (IntMessage)packet;
			onBuyResult(buyPacket.value);
			break;
		case 944:
			ResultPacket usePacket = (ResultPacket)packet;
			onUseItemResult(usePacket.status, usePacket.width);
			break;
		case 946:
			ValueRecord beansPacket = (ValueRecord)packet;
			onHappyBeanUpdated(beansPacket.kind, beansPacket.value);
			break;
		case 949:
			StringResultReader addressPacket = (StringResultReader)packet;
			onShopAddressResult(addressPacket.status, addressPacket.text);
			break;
		default:
			handled = false;
		}

		return handled;
	}

	public void onShopItemsLoaded(int status, int[] counts, int[] indexes, int[] offsets, byte[] modes, int[] levels, String[] nicknames, int[] ranks, String[] messages, int[] weights, byte[] options, int[] sizes, String[] labels, int[] starts, int[] ends, String[] remarks, String text, int limit)
	{
		ProductItem[] shopGoods;
		// Every handler calls closeWaitPopups first, before checking the status.
		this.game.closeWaitPopups();
		// shopItems is emptied before the status check, so a failed load leaves the shop list
		// empty.
		this.game.shopItems.removeAllElements();
		if (status != 0)
		{
			// Status 2 reloads the items through loadItems instead of showing an error.
			if (status == 2)
			{
				this.game.loadItems();
				return;
			}
			this.game.rebuildShopList();
			MessageDialog.show("拉取商品数据失败,请稍候再试。");
			return;
		}
		// balance ends as the largest of its old value and every entry in counts, e.g. counts {50,
		// 200} with a balance of 100 gives 200.
		for (int i = 0; i < counts.length; ++i)
		{
			if (counts[i] > this.game.balance)
				this.game.balance = counts[i];
		}
		// The parallel arrays are read at each position of indexes, so every one of them must be
		// at least as long as indexes.
		shopGoods = new ProductItem[indexes.length];
		for (short s = 0; s < indexes.length; ++s)
		{
			shopGoods[s] = new ProductItem(indexes[s], offsets[s], modes[s], levels[s], 
			  nicknames[s], ranks[s], messages[s], weights[s], 
			  options[s], sizes[s], labels[s], starts[s], ends[s], 
			  remarks[s]);
		}
		for (short s = 0; s < shopGoods.length; s = (short)(s + 1))
		{
			// Products whose getType is 1 are built but never added to the list.
			if (shopGoods[s].getType() != 1)
				this.game.shopItems.addElement(shopGoods[s]);
		}
		MarketScreen.phoneNumber = text;
		MarketScreen.discountPercent = limit;
		// After a fresh list arrives, both stores are deleted to drop cached icons and resources;
		// the exception thrown when a store does not exist is ignored.
		try
		{
			RecordStore.deleteRecordStore(PathUtil.recordName("/marketIcon.pak", 0));
		}
		catch (Exception ignored)
		{
		}
		try
		{
			// The in-memory cache is cleared together with the store it mirrors.
			PathUtil.resCache = null;
			RecordStore.deleteRecordStore("QQGameResList");
		}
		catch (Exception ignored)
		{
		}
		this.game.saveItems();
		this.game.rebuildShopList();
	}

	public void onMyItemsLoaded(int status, int[] ids, int[] xs, int[] ys, int[] sizes, String[] names)
	{
		ItemCell[] cells;
		ItemCell sceneCell;
		ItemCell pokerCell;
		this.game.closeWaitPopups();
		this.game.inventoryItems.removeAllElements();
		if (status != 0)
		{
			this.game.rebuildInventoryList();
			MessageDialog.show("拉取我的物品失败,请稍候再试。");
			return;
		}
		// Owned items are matched to shop products by id, so when the shop list is empty the load
		// is refused and the user is asked to fetch the bean goods first.
		if (this.game.shopItems.size() == 0)
		{
			this.game.rebuildInventoryList();
			MessageDialog.show("请先拉取“欢乐豆”的商品。");
			return;
		}
		cells = new ItemCell[ids.length];
		for (short i = 0; i < ids.length; ++i)
		{
			cells[i] = new ItemCell(ids[i], xs[i], ys[i], sizes[i], names[i]);
		}
		// Two fixed entries with ids -1 and -2 always head the inventory; they restore the default
		// scene and the default cards, and their icons come from the scene.
		sceneCell = new ItemCell(-1, 1, -1, -1, null);
		sceneCell.item = new ProductItem(-1, -1, (byte) -1, -1, "默认场景", -1, null, -1, (byte) -1, -1, "使用后还原回默认场景。", -1, -1, null);
		sceneCell.item.icon = (SelectableGroup)this.game.scene.getItem(4, 4);
		this.game.inventoryItems.addElement(sceneCell);
		pokerCell = new ItemCell(-2, 1, -1, -1, null);
		pokerCell.item = new ProductItem(-2, -1, (byte) -1, -1, "默认扑克", -1, null, -1, (byte) -1, -1, "使用后还原回默认扑克。", -1, -1, null);
		pokerCell.item.icon = (SelectableGroup)this.game.scene.getItem(4, 3);
		this.game.inventoryItems.addElement(pokerCell);
		for (short j = 0; j < cells.length; ++j)
		{
			if (this.game.shopItems != null)
			{
				// Each owned item is found by a linear search, and the first product with a
				// matching id wins. A cell with no match keeps a null item but is still listed.
				for (int i = 0; i < this.game.shopItems.size(); ++i)
				{
					ProductItem product = (ProductItem)this.game.shopItems.elementAt(i);
					if (product.id == cells[j].itemId)
					{
						cells[j].item = product;
						break;
					}
				}
			}
			this.game.inventoryItems.addElement(cells[j]);
		}
		this.game.rebuildInventoryList();
	}

	public void onBuyResult(int status)
	{
		this.game.closeWaitPopups();
		String s;
		if (status != 0)
		{
			// Codes 20 to 23 and 9 have fixed texts; any other non-zero code is shown together
			// with its number.
			switch (status)
			{
			case 20:
				s = "对不起，您的Q币帐户余额不足, 您可以选择充值卡、网吧等方式充值后再购买。";
				break;
			case 21:
				s = "交易过于频繁,请稍候再试。";
				break;
			case 22:
				s = "交易金额过限,购买商品失败。";
				break;
			case 23:
				s = "交易金额超过账户设置上限,购买商品失败。";
				break;
			case 9:
				s = "商品已下架, 购买商品失败。";
				break;
			default:
				s = "购买商品失败, 错误码:" + status;
			}
			MessageDialog.show(s);
			return;
		}
		s = "购买商品成功!";
		// On success the inventory list is emptied, and a ReplayRequest is encoded and sent
		// through the game screen.
		this.game.inventoryItems.removeAllElements();
		MessageDialog.show(s);
		ReplayRequest request = new ReplayRequest();
		GameScreen.getGameScreen().sendBytes(request.encode());
	}

	public void onUseItemResult(int status, int itemId)
	{
		ItemCell cell;
		this.game.closeWaitPopups();
		if (status != 0)
		{
			String s = "使用失败,请稍候再试。错误ID:" + status;
			MessageDialog.show(s);
			return;
		}
		// Only acts when the item is in inventory and the market was opened from a LandlordTable;
		// otherwise nothing is dispatched.
		for (int i = 0; i < this.game.inventoryItems.size(); ++i)
		{
			cell = (ItemCell)this.game.inventoryItems.elementAt(i);
			// Cells with no matching product have no item and are skipped.
			if (cell.item == null || cell.item.id != itemId)
				continue;
			Widget screen = this.game.getPopup();
			// The first matching cell decides the outcome: if there is no LandlordTable popup, the
			// loop breaks instead of searching further.
			if ((screen == null) || (!(screen instanceof LandlordTable))) {
				break;
			}
			LandlordTable table = (LandlordTable)screen;
			// Item 2 sets firstBonusActive and hides the table hint, item 3 sets secondBonusActive
			// and reloads the action bar sprites, and item 1 sets purchaseInProgress and shows the
			// spring view; any other matching id only goes back.
			if (itemId == 2)
			{
				MarketScreen.firstBonusActive = true;
				table.hideTableHint();
			}
			else if (itemId == 3)
			{
				MarketScreen.secondBonusActive = true;
				table.actionBar.loadSprites();
			}
			else if (itemId == 1)
			{
				MarketScreen.purchaseInProgress = true;
				table.tableView.showSpring();
			}
			this.game.dispatchEvent(this.game.backCommand, this.game);
			return;
		}
	}

	public void onHappyBeanUpdated(int status, long beans)
	{
		this.game.closeWaitPopups();
		if (status != 0)
		{
			MessageDialog.show("更新欢乐豆失败,请稍候再试。");
			return;
		}
		Widget screen = this.game.getPopup();
		// The new bean count is applied only to the current player of an open LandlordTable;
		// otherwise the update is silently dropped.
		if ((screen == null) || (!(screen instanceof LandlordTable)))
			return;
		LandlordTable table = (LandlordTable)screen;
		table.currentPlayer.item.setDouDou(beans);
	}

	public void onShopAddressResult(int status, String address)
	{
		this.game.closeWaitPopups();
		// A success that comes with a null address is handled the same way as a failure.
		if ((status == 0) && (address != null))
		{
			// The address is stored on the selected item when there is one, then sent as a
			// request, and pendingInventoryRequest is set to true.
			if (this.game.selectedItem != null)
				this.game.selectedItem.separator = address;
			GameScreen.sendRequest(address);
			this.game.pendingInventoryRequest = true;
			return;
		}
		MessageDialog.show("拉取商品地址失败,请稍候再试。");
	}
}
