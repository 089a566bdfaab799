import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
	public TimeoutWatchdog hud;

	public boolean finished;

	public boolean paused;

	public boolean cursorMoved;

	public ActionMIDlet midlet;

	public int mapIndex;

	public int frameCounter = 0;

	public int stage;

	public boolean dialogOpen;

	public HitZone[] doors;

	public boolean dialogOpen2;

	public Animation bagView;

	public Image barImage;

	public Image barImage2;

	public BirdSprite bird;

	public MainActor gameState;

	public Image bulletB;

	public Image bulletS;

	public HudPanel playerHud;

	public HudPanel monsterHud;

	public BianrenSprite[] bianren;

	public Image bianrenImage;

	public CharacterSprite spA;

	public SceneObject[] sceneObjects;

	public Image iceImage;

	public CharacterSprite spB;

	public Image chargeImage;

	public CharacterSprite player;

	public BossSprite[] starShes;

	public CharacterSprite monster;

	public Boss[] boss;

	public Image backImage;

	public int rowOffset; // 0..4 cursor row in the bag screen

	public int pageOffset; // 0..5 scroll of the bag screen list

	public int subMode; // 0 bag list, 1 equipped-item menu, 2 carried-item menu

	public boolean equipMode = true; // first option (wear/take off) chosen rather than discard

	public boolean tradeActive = true;

	public int tradeStep = 0;

	public int selectedRow; // selected row of the carried items in the sell list

	public int confirmStep = 0; // sell dialog stage

	public String resultText;

	public int dialogTimer;

	public int[] itemStats; // [price, attack, defense, hp, mp] for the selected item

	public boolean bagHasRoom = true;

	private void drawSellDialog(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(70, 70, 60, 50);
		g.setColor(0x000000);
		g.drawRect(70, 70, 60, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(71, 71, 58, 48);
		g.setColor(0xff0000);
		// A dialogTimer of 0 waits for yes or no; a positive value shows resultText and counts
		// down once per frame.
		if (dialogTimer <= 0) {
			// Blinks the prompt, drawing it on 3 of every 5 frames.
			if (FrameClock.frame % 5 < 3) {
				g.drawString("确定卖出", 100, 75, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawString("是", 80, 95, Graphics.TOP | Graphics.HCENTER);
			g.drawString("否", 120, 95, Graphics.TOP | Graphics.HCENTER);
			if (consumeAnyKey(confirmKeys)) {
				// Type 0 marks an empty row. A sale adds a fixed 10 money whatever itemStats[0]
				// says.
				if (gameState.items[selectedRow][0] == 0) {
					resultText = "无道具";
				} else {
					gameState.items[selectedRow][0] = 0;
					gameState.items[selectedRow][0] = 0;
					gameState.addMoney(10);
					resultText = "卖出成功";
				}
				selectedRow = 0;
				dialogTimer = 20;
				clearKeys();
			}
			if (consumeAnyKey(cancelKeys)) {
				confirmStep = 0;
				dialogTimer = 0;
				clearKeys();
			}
			g.setColor(0xffff00);
			g.drawString("返回", 148, 190, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			// Post-decrement: the dialog closes on the frame that finds the timer at 1, so a timer
			// of 20 shows the result for 20 frames.
			if (dialogTimer-- <= 1) {
				confirmStep = 0;
				dialogTimer = 0;
				clearKeys();
			}
			g.drawString(resultText, 100, 75, Graphics.TOP | Graphics.HCENTER);
		}
	}

	private void drawBuySellList(Graphics g) {
		g.setColor(0x666666);
		g.drawString("买", 115, 35, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString("卖", 75, 35, Graphics.TOP | Graphics.LEFT);
		for (int r = 0; r < gameState.items.length; r++) {
			drawItemIcon(g, gameState.items[r][0], gameState.items[r][1], 55, 50 + r * 25);
			g.setColor(0xFFFFFF);
			g.drawRect(55, 50 + r * 25, 20, 20);
			if (selectedRow == r) {
				// Stats are fetched only for the selected row.
				itemStats = Equipment.getStats(gameState.items[r][0], gameState.items[r][1]);
				g.setColor(0xFFFFFF);
				g.drawString(Equipment.getName(gameState.items[r][0], gameState.items[r][1]), 95, 50,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0xFF0000);
				g.drawString("攻+ " + itemStats[1], 95, 70, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x00FF00);
				g.drawString("防+ " + itemStats[2], 95, 90, Graphics.TOP | Graphics.LEFT);
				g.setColor(0xFC00FF);
				g.drawString("价钱：" + itemStats[0], 85, 110, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x0FFF);
				g.drawString("血+ " + (itemStats[3]), 85, 130, Graphics.TOP | Graphics.LEFT);
				g.drawString("魔+：" + itemStats[4], 85, 150,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0x0000FF);
				// Type 7 at level 3 or lower gets the first special-attack label, and level 4 to 6
				// the second; higher levels show none.
				if (gameState.items[r][0] == 7 && gameState.items[r][1] <= 3) {
					g.drawString("刀花攻击", 85, 170, Graphics.TOP | Graphics.LEFT);
				} else if (gameState.items[r][0] == 7 && gameState.items[r][1] <= 6) {
					g.drawString("闪电攻击", 85, 170, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		g.setColor(0xff0000);
		g.drawRect(55, 50 + selectedRow * 25, 20, 20);
		g.setColor(0xffff00);
		g.drawString("返回", 148, 190, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawMerchantView(Graphics g) {
		drawMerchantButtons(g);
	}

	private void drawMerchantButtons(Graphics g) {
		for (int i = 0; i < boss.length; i++) {
			boss[i].update();
			if (boss[i].isVisible()) {
				g.drawImage(backImage, boss[i].x, boss[i].y,
						Graphics.BOTTOM | Graphics.HCENTER);
				if (boss[i].isNear(gameState)) {
					g.setColor(0xff0000);
					g.drawString("按#交易", boss[i].x, boss[i].y - 70,
							Graphics.TOP | Graphics.HCENTER);
					// Key code 16 only counts while the player is near this merchant; it switches
					// to state 9.
					if (consumeKey((byte) 16)) {
						setState((byte) 9);
					}
				}
				// Runs every frame for every visible merchant, so goods rows from index 2 on are
				// rerolled each frame while the merchant is on screen.
				rollMerchantGoods(boss[i]);
			}
		}
	}

	// rerolls type and level of every goods row after the first two
	private static void rollMerchantGoods(Boss m) {
		// Rows 0 and 1 keep their goods. Types 1 to 3 get a level from randomBetween(1, 2), types
		// 4 to 8 from randomBetween(1, 6).
		for (int i = 2; i < m.goods.length; i++) {
			m.goods[i][0] = GameUtil.randomBetween(1, 8);
			switch (m.goods[i][0]) {
			case 1:
			case 2:
			case 3:
				m.goods[i][1] = GameUtil.randomBetween(1, 2);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				m.goods[i][1] = GameUtil.randomBetween(1, 6);
				break;
			default:
				break;
			}
		}
	}

	private void drawTradeBox(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(2, 52, 172, 56);
		switch (scoreBonus) {
		case 1:
			switch (tradeStep) {
			case 0:
				// Step 0 calls readNextChar once; on true, waitTicks 1 and 2 pick the two
				// portraits and 3 clears it, while other values keep the previous one. Step 1 then
				// types the text.
				if (readNextChar()) {
					switch (waitTicks) {
					case 1:
						spareImageC = nanImage;
						break;
					case 2:
						spareImageC = nvImage;
						break;
					case 3:
						spareImageC = null;
						break;
					}
				}
				tradeStep = 1;
				if (spareImageC != null) {
					g.drawImage(spareImageC, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				break;
			case 1:
				if (spareImageC != null) {
					g.drawImage(spareImageC, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				if (drawTypewriterText(g, 53, 54, 2)) {
					switch (readMode) {
					case 2:
						break;
					case 3:
						closeTextStream();
						setState((byte) 3);
						tradeStep = 0;
						// Clearing tradeActive stops updateTradeInput from starting dialog 1
						// again.
						tradeActive = false;
						break;
					default:
						tradeStep = 0;
						break;
					}
				}
				break;
			}
			break;
		case 5:
			switch (tradeStep) {
			case 0:
				if (readNextChar()) {
					switch (waitTicks) {
					case 1:
						spareImageC = nanImage;
						break;
					case 2:
						spareImageC = nvImage;
						break;
					case 3:
						spareImageC = null;
						break;
					}
				}
				tradeStep = 1;
				if (spareImageC != null) {
					g.drawImage(spareImageC, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				break;
			case 1:
				if (spareImageC != null) {
					g.drawImage(spareImageC, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				if (drawTypewriterText(g, 53, 54, 2)) {
					switch (readMode) {
					case 2:
						// readMode 2 returns with tradeStep still 1.
						return;
					case 3:
						closeTextStream();
						setState((byte) 11);
						break;
					}
					tradeStep = 0;
				}
				break;
			}
			break;
		}
	}

	private void updateTradeInput(Graphics g) {
		if (scoreBonus == 1 && tradeActive) {
			showDialog(1);
			drawTradePanel(g);
			musicPlayer.reset();
			setState((byte) 8);
		}
		// Dialog 5 needs timeBonus 3 and the first starShes entry defeated; both triggers reset
		// the music player and switch to state 8.
		if (scoreBonus == 5 && timeBonus == 3 && starShes[0].defeated) {
			showDialog(5);
			drawTradePanel(g);
			musicPlayer.reset();
			setState((byte) 8);
		}
	}

	private static void drawTradePanel(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(0, 50, 176, 60);
		g.setColor(0x000000);
		g.drawRect(0, 50, 176, 60);
		g.setColor(0xFFFFFF);
		g.drawRect(1, 51, 174, 58);
	}

	private void drawPlayerHud(Graphics g) {
		g.drawImage(barImage2, 10, 10, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, gameState.level, 15, 15);
		g.setColor(0xFF);
		// Multiplying before dividing keeps integer precision: exp 30 of maxExp 120 gives a 12 px
		// bar out of 50. maxExp must be above 0, or the division throws ArithmeticException.
		g.fillRect(38, 13, 50 * gameState.exp / gameState.maxExp, 4);
		g.drawImage(spareImageA, 5, 203, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawImage(spareImageB, 45, 203, Graphics.BOTTOM | Graphics.HCENTER);
		drawNumber(g, gameState.hp, 30, 193);
		drawNumber(g, gameState.mp, 70, 193);
		g.setColor(0xFC00FF);
		g.drawString("金钱:", 110, 10, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, gameState.money, 140, 10);
	}

	private void drawSubMode(Graphics g) {
		switch (subMode) {
		case 1:
			drawRemoveMenu(g);
			break;
		case 2:
			drawWearMenu(g);
			break;
		case 0:
			drawBagScreen(g);
			break;
		}
	}

	private void drawWearMenu(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(85, 80, 76, 50);
		g.setColor(0x000000);
		g.drawRect(85, 80, 76, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(86, 81, 74, 48);
		if (equipMode) {
			g.setColor(0xFFFFFF);
			g.drawString("穿上", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x666666);
		} else {
			g.setColor(0x666666);
			g.drawString("穿上", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xFFFFFF);
		}
		g.drawString("丢弃", 135, 90, Graphics.TOP | Graphics.LEFT);
		if (consumeKey((byte) 4) || consumeKey((byte) 10)) {
			equipMode = true;
		}
		if (consumeKey((byte) 6) || consumeKey((byte) 12)) {
			equipMode = false;
		}
		if (consumeAnyKey(confirmKeys)) {
			if (equipMode) {
				// The carried row is the combined list index minus the number of equipped slots.
				// Types 1 to 3 share slot 0 and types 4 to 8 map to slots 1 to 5; type 0 matches
				// no case and equips nothing.
				switch (gameState.items[pageOffset + rowOffset
						- buttonSizes.length][0]) {
				case 1:
				case 2:
				case 3:
					swapSlotWithStock(0, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				case 4:
					swapSlotWithStock(1, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				case 5:
					swapSlotWithStock(2, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				case 6:
					swapSlotWithStock(3, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				case 7:
					swapSlotWithStock(4, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				case 8:
					swapSlotWithStock(5, pageOffset + rowOffset
							- buttonSizes.length);
					break;
				}
			} else {
				gameState.items[pageOffset + rowOffset
						- buttonSizes.length][0] = 0;
				gameState.items[pageOffset + rowOffset
						- buttonSizes.length][1] = 0;
			}
			// Whatever was chosen, the cursor goes back to the top, the menu closes, and
			// applyEquipment runs after the slots or carried rows changed.
			pageOffset = 0;
			rowOffset = 0;
			subMode = 0;
			applyEquipment();
		}
		if (consumeKey((byte) 18)) {
			subMode = 0;
		}
	}

	/**
	 * Exchanges both fields of the slot and the carried row; an empty slot moves into the carried
	 * row and leaves it empty.
	 */
	private void swapSlotWithStock(int slot, int stockIdx) {
		int itemType = 0, itemLevel = 0;
		int htmpB = itemType, wtmpB = itemLevel;
		itemType = buttonSizes[slot][0];
		itemLevel = buttonSizes[slot][1];
		buttonSizes[slot][0] = gameState.items[stockIdx][0];
		buttonSizes[slot][1] = gameState.items[stockIdx][1];
		gameState.items[stockIdx][0] = itemType;
		gameState.items[stockIdx][1] = itemLevel;
	}

	private void drawRemoveMenu(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(85, 80, 76, 50);
		g.setColor(0x000000);
		g.drawRect(85, 80, 76, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(86, 81, 74, 48);
		if (equipMode) {
			g.setColor(0xFFFFFF);
			g.drawString("脱下", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x666666);
		} else {
			g.setColor(0x666666);
			g.drawString("脱下", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xFFFFFF);
		}
		g.drawString("丢弃", 135, 90, Graphics.TOP | Graphics.LEFT);
		if (!bagHasRoom) {
			g.setColor(0x000000);
			g.fillRect(85, 80, 76, 50);
			g.setColor(0xFF0000);
			g.drawString("携带箱满", 90, 85, Graphics.TOP | Graphics.LEFT);
			g.drawString("请返回", 90, 105, Graphics.TOP | Graphics.LEFT);
		}
		if (consumeKey((byte) 4) || consumeKey((byte) 10)) {
			equipMode = true;
		}
		if (consumeKey((byte) 6) || consumeKey((byte) 12)) {
			equipMode = false;
		}
		if (consumeAnyKey(confirmKeys)) {
			// only slot items of type 4 and up can be taken off or discarded
			boolean clearSlot = false;
			if (equipMode) {
				if (buttonSizes[pageOffset + rowOffset][0] >= 4) {
					// Takes the first empty row among carried rows 0 to 3. When none is free the
					// slot is kept, bagHasRoom turns false, and the full-bag overlay stays until
					// the back key resets it.
					for (int i = 0; i < 4; i++) {
						if (gameState.items[i][0] == 0) {
							gameState.items[i][0] = buttonSizes[pageOffset
									+ rowOffset][0];
							gameState.items[i][1] = buttonSizes[pageOffset
									+ rowOffset][1];
							clearSlot = true;
							break;
						}
					}
					if (!clearSlot) {
						bagHasRoom = false;
					}
				}
			} else {
				clearSlot = buttonSizes[pageOffset + rowOffset][0] >= 4;
			}
			// The menu only closes when the slot was emptied; otherwise it stays open on the same
			// entry.
			if (clearSlot) {
				buttonSizes[pageOffset + rowOffset][0] = 0;
				buttonSizes[pageOffset + rowOffset][1] = 0;
				pageOffset = 0;
				rowOffset = 0;
				subMode = 0;
			}
			applyEquipment();
		}
		if (consumeKey((byte) 18)) {
			subMode = 0;
			bagHasRoom = true;
		}
	}

	private void drawBagScreen(Graphics g) {
		g.drawImage(statusImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		g.setColor(0xFFFFFF);
		g.drawString(statLabels[0], 50, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[1], 50, 22, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[2], 106, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[3], 106, 22, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[4], 10, 54, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[5], 10, 74, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[6], 10, 94, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[7], 10, 120, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[8], 10, 138, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[9], 10, 156, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[12], 10, 174, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, gameState.level, 80, 7);
		drawNumber(g, gameState.exp, 80, 27);
		drawNumber(g, gameState.rank, 136, 7);
		drawNumber(g, gameState.money, 136, 27);
		drawNumber(g, gameState.attack, 30, 125);
		drawNumber(g, gameState.defense, 30, 143);
		drawNumber(g, gameState.maxHp, 30, 161);
		drawNumber(g, gameState.maxMp, 30, 179);
		g.setColor(0xFF0000);
		g.setColor(0x191E6D);
		g.fillRect(77, 55, 93, 146);
		g.drawImage(yesImage, 2, 205, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(noImage, 174, 205, Graphics.RIGHT | Graphics.BOTTOM);
		g.setColor(0xFFFFFF);
		// equipped slots first, then the carried items
		for (int i = 0; i < buttonSizes.length; i++) {
			// Row y is 60 + 30 * i minus 30 per scrolled page, and only y strictly between 55 and
			// 181 is drawn, so five rows show. With pageOffset 2, entry 2 sits at y 60 and entry 6
			// at y 180, while entry 7 at y 210 is hidden.
			if ((60 + i * 30) - pageOffset * 30 > 55
					&& (60 + i * 30) - pageOffset * 30 < 181) {
				drawItemIcon(g, buttonSizes[i][0], buttonSizes[i][1], 80,
						(60 + i * 30) - pageOffset * 30);
				if (buttonSizes[i][0] == 0) {
					g.drawRect(80, (60 + i * 30) - pageOffset * 30, 20, 20);
				}
				if (rowOffset + pageOffset == i) {
					int[] stats = Equipment.getStats(buttonSizes[i][0],
							buttonSizes[i][1]);
					g.setColor(0xFF0000);
					g.drawString(statLabels[10], 105, 60,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFFFFFF);
					g.drawString(
							Equipment.getName(buttonSizes[i][0], buttonSizes[i][1]), 105, 80,
							Graphics.TOP | Graphics.LEFT);
					g.drawString("攻+ " + stats[1], 105, 100, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("防+ " + stats[2], 105, 120, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("价钱：" + stats[0], 105, 140, Graphics.TOP
							| Graphics.LEFT);
					if (buttonSizes[i][0] == 7 && buttonSizes[i][1] <= 3) {
						g.drawString("刀花攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					} else if (buttonSizes[i][0] == 7 && buttonSizes[i][1] <= 6) {
						g.drawString("闪电攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
		for (int i = 0; i < gameState.items.length; i++) {
			if ((60 + (i + buttonSizes.length) * 30) - pageOffset * 30 > 55
					&& (60 + (i + buttonSizes.length) * 30) - pageOffset * 30 < 181) {
				drawItemIcon(g, gameState.items[i][0], gameState.items[i][1], 80,
						(60 + (i + buttonSizes.length) * 30) - pageOffset * 30);
				if (gameState.items[i][0] == 0) {
					g.drawRect(80, (60 + (i + buttonSizes.length) * 30)
							- pageOffset * 30, 20, 20);
				}
				if (rowOffset + pageOffset == i + buttonSizes.length) {
					int[] stats = Equipment.getStats(gameState.items[i][0],
							gameState.items[i][1]);
					g.setColor(0x00FF10);
					g.drawString(statLabels[11], 105, 60,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFFFFFF);
					g.drawString(
							Equipment.getName(gameState.items[i][0], gameState.items[i][1]), 105, 80,
							Graphics.TOP | Graphics.LEFT);
					g.drawString("攻+ " + stats[1], 105, 100, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("防+ " + stats[2], 105, 120, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("价钱：" + stats[0], 105, 140, Graphics.TOP
							| Graphics.LEFT);
					if (gameState.items[i][0] == 7 && gameState.items[i][1] <= 3) {
						g.drawString("刀花攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					} else if (gameState.items[i][0] == 7 && gameState.items[i][1] <= 6) {
						g.drawString("闪电攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
		g.setColor(0xFF0000);
		// The red frame follows the screen row only; the entry it marks is rowOffset + pageOffset.
		g.drawRect(80, 60 + rowOffset * 30, 20, 20);
		// Moving up clamps both cursor row and page at 0; reaching row 0 also pulls the page back
		// by one.
		if (consumeKey((byte) 2) || consumeKey((byte) 11)) {
			rowOffset--;
			if (rowOffset <= 0) {
				rowOffset = 0;
				pageOffset--;
				if (pageOffset <= 0) {
					pageOffset = 0;
				}
			}
		}
		// Once the cursor is on row 4, further presses scroll the page instead, capped at 5, so
		// the largest reachable index is 4 + 5 = 9.
		if (consumeKey((byte) 8) || consumeKey((byte) 13)) {
			rowOffset++;
			if (rowOffset > 4) {
				rowOffset = 4;
				pageOffset++;
				if (pageOffset >= 5) {
					pageOffset = 5;
				}
			}
		}
		if (consumeAnyKey(confirmKeys)) {
			// Combined index 0..5 are the equipped slots and open the take-off menu; higher ones
			// are carried items. The 5 has to stay equal to buttonSizes.length - 1, because the
			// wear menu subtracts buttonSizes.length to reach the carried row.
			subMode = (pageOffset + rowOffset <= 5) ? 1 : 2;
		}
		if (consumeKey((byte) 18)) {
			setState((byte) 5);
		}
	}
}
