import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 游戏画面，包含主要功能部分
 */
public final class GameScreen extends GameCanvas{
	public GameData gameData;
	public boolean paused, dialogOpen, cursorMoved;
	public ActionMIDlet midlet;
	public Image screenImage;
	public int level, hitCount2, frameCounter = 0;
	public HudPanel player;
	public Image[][] frames = null;
	public Image characterSheet, buttonImage, bossDeadImage, fontImage, background, barImage2;
	public BossController bossController;
	public MainActor gameState;
	public MenuButton actorData;
	public MenuButton bossData;
	public MenuButton bottomLayer;
	public MenuButton attackData;
	public Image actorImage, groundImage, barImage, iceImage;
	public Animation bagView;
	public Animation bulletB;
	public BirdSprite[] birds;
	public Image cursorImage;
	public MenuButton birdData;
	public Enemy[] enemies;
	public Image bianrenImage;
	public MenuButton attackButton;
	public Image chargeImage;
	public MenuButton backButton;
	public Image cursorImage2;
	public MenuButton dashButton;
	public BulletSprite[] bullets;
	public Monster[] monsters;
	public Image fighterImage, bulletImage;
	public Enemy2[] coins;
	public Image hillImage;
	public MenuButton jiachongData;
	public BossSprite[] crates;
	public Image bossImage;
	public MenuButton bossAnimData;
	public BossSprite[] guardedBosses;
	public Image kuloImage;
	public KuloSprite[] items2;
	public MenuButton backLayer;
	public Image sparkImage;
	public MenuButton actionButton;
	public Effect[] bullets2;
	public DouliSprite[] dolis;
	public Image douliImage;
	public MenuButton douliData;
	public Image altEffectImage;
	public MenuButton bonusPanel;
	public Image bonusImage;
	public Dialog inputHandler;
	public Image fallImage;
	public int comboCount, hitCount, mapHeight;
	public Boss[] decorations;
	public Image backImage;
	public int frame = 0;
	public Image backImage2, foregroundImage;
	public static int scrollX, scrollY;
	public int backgroundIndex = 0;

	/*
	 * 地图结构
	 */
	private void initMap() {
		switch (super.stage) {
		case 1:
			switch (super.subStage) {
			case 1:
				hitCount = 320;
				mapHeight = 208;
				break;
			case 2:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 3:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 4:
				hitCount = 208;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;

		case 2:
			switch (super.subStage) {
			case 1:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 2:
				hitCount = 208;
				mapHeight = 624;
				break;
			case 3:
				hitCount = 240;
				mapHeight = 208;
			break;

			default:
				break;
			}
			break;
		case 3:
			switch (super.subStage) {
			case 1:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 2:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 3:
				hitCount = 240;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;
		case 4:
			switch (super.subStage) {
			case 1:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 2:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 3:
				hitCount = 240;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;
		case 5:
			switch (super.subStage) {
			case 1:
				hitCount = 208;
				mapHeight = 624;
				break;
			case 2:
				hitCount = 640;
				mapHeight = 208;
				break;
			case 3:
				hitCount = 320;
				mapHeight = 240;
			break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
		// Every size chosen above is a multiple of the 16-pixel tile size used in loadTiles. A
		// subStage not listed keeps the previous values.
		player = new HudPanel(mapHeight,hitCount);
		// Stage and subStage are joined as digits, so stage 2 subStage 3 reads "/map23.dat".
		player.load("/map" + super.stage + super.subStage+ ".dat");
		inputHandler = Dialog.create(hitCount,mapHeight);
	}
	private void loadTiles() {
		Image image = null;
		// Only stages 1 to 5 load a sheet, and the slicing below needs one.
		switch (super.stage) {
		case 1:
			image = GameUtil.loadImage("/tile1.png");
			HudPanel.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.downTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.upTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			comboCount = 4;
			break;
		case 2:
			image = GameUtil.loadImage("/tile1.png");
			HudPanel.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.downTiles = new byte[] {0, 1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.upTiles = new byte[] {0,1, 2, 3, 4,
					5, 6, 7 };
			HudPanel.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			comboCount = 4;
			break;
		case 3:
			image = GameUtil.loadImage("/tile3.png");
			HudPanel.rightTiles = new byte[] { 0, 1 };
			HudPanel.downTiles = new byte[] { 0, 1 };
			HudPanel.upTiles = new byte[] { 0, 1 };
			HudPanel.leftTiles = new byte[] { 0, 1 };
			comboCount = 2;
			break;		
		case 4:
			image = GameUtil.loadImage("/tile4.png");
			HudPanel.rightTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			HudPanel.downTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			HudPanel.upTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			HudPanel.leftTiles = new byte[] {0, 1, 2, 3, 4, 5,
					6,11 };	
			comboCount = 7;
			break;
		case 5:
			image = GameUtil.loadImage("/tile5.png");
			HudPanel.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			HudPanel.downTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			HudPanel.upTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			HudPanel.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10, 11 };
			comboCount = 6;
			break;

		default:
			break;
		}

		// 把tile图切成16x16的小块
		frames = new Image[image.getHeight() / 16][image.getWidth() / 16];
		// Integer division drops any partial strip at the edge: a 70-pixel-wide sheet gives 4
		// columns and leaves 6 pixels unused.
		for (int i = 0; i < image.getHeight() / 16; i++) {
			for (int b = 0; b < image.getWidth() / 16; b++) {

				frames[i][b] = Image.createImage(image, b * 16, i * 16, 16
						, 16, 0);
			}
		}
	}
	/*
	 * 清除buttons
	 * 各种image
	 */
	private void clearSprites() {
		// Images are dropped first, then music is released, then panels and entities, so nothing
		// painted afterwards can use a cleared resource.
		clearImages();
		releaseMusic();
		clearPanelsA();
		clearEntities();	
	}
	private void clearPanelsA() {			
		actorData = null;			
		clearLabels();
		clearPanelsB();
		
	}
	private void clearPanelsB() {
		bossData = null;			
		attackData = null;		
		bottomLayer = null;		
	}
	private void clearLabels() {
		birdData = null;			
		attackButton = null;
		bossAnimData = null;			
		douliData = null;			
		jiachongData = null;
		backLayer = null;			
		actionButton = null;
		bonusPanel = null;			
		dashButton = null;
		backButton = null;
		
	}
	private void clearEntities() {
		gameState = null;
		clearPools();
		clearViews();		
	}
	private void clearViews() {
		bossController = null;			
		bulletB = null;			
		bagView = null;
		inputHandler = null;			
		player = null;			
	}
	private void clearPools() {
		decorations = null;			
		enemies = null;			
		crates = null;
		guardedBosses = null;			
		birds = null;			
		dolis = null;
		bullets = null;			
		items2 = null;			
		bullets2 = null;
		coins = null;			
		monsters = null;		
	}
	private void releaseMusic() {
		// Music may never have been created, so it is released only when present.
		if(super.music != null)
		super.music.release();
	}	
	private void clearImages() {
		actorImage = null;			
		clearSpriteImages();
		clearSmallImages();
		clearScrollImages();
		clearBgImages();
		clearCanvasState();
		clearTileImages();		
	}
	private void clearTileImages() {
		groundImage = null;			
		fontImage = null;
		background = null;			
		barImage = null;			
		iceImage = null;			
	}
	private void clearCanvasState() {
		super.menuImage = null;			
		super.iconImage = null;
		super.numberImage = null;			
		super.titleImage = null;			
		super.frameImage = null;
		super.panelImage = null;			
		super.arrowImage = null;			
		super.labelImage = null;
		super.borderImage = null;			
		super.popupImage = null;			
		fallImage = null;	
	}
	private void clearBgImages() {
		backImage2 = null;			
		foregroundImage = null;			
		barImage2 = null;			
	}
	private void clearScrollImages() {
		fontImage = null;			
		barImage = null;
		background = null;			
		iceImage = null;			
		buttonImage = null;
		bossDeadImage = null;			
		characterSheet = null;			
	}
	private void clearSmallImages() {
		bulletImage = null;			
		bonusImage = null;	
	}
	private void clearSpriteImages() {
		backImage = null;			
		cursorImage = null;
		bianrenImage = null;			
		chargeImage = null;			
		kuloImage = null;
		sparkImage = null;			
		altEffectImage = null;			
		fighterImage = null;
		hillImage = null;			
		bossImage = null;			
		cursorImage2 = null;
		douliImage = null;		
	}
	
	/**
	 * Draw order matters: black fill, then the fixed backdrop, then the scrolling layer, then the
	 * tiles on top.
	 */
	private void paintMap(Graphics g) {
		//执行绘制
		player.scrollTo(Dialog.getOffsetX(), Dialog.getOffsetY());
		g.setColor(0);
		g.fillRect(0,0, 176, 208);
		// Anchor 20 is TOP|LEFT (16 + 4), the same as in every drawImage call in this class.
		g.drawImage(backImage2,0,0,20);
		paintBackground(g);
		for (int i = player.firstRow(); i < player
				.lastRow(Dialog.getViewHeight()); i++) {
				for (int b = player.firstColumn(); b < player
						.lastColumn(Dialog.getViewWidth()); b++) {
					
						// A tile id of -1 marks an empty cell and draws nothing.
						if (HudPanel.tiles[i][b] != -1) {
							g.drawImage(frames[HudPanel.tiles[i][b]
									/ comboCount][HudPanel.tiles[i][b]
									% comboCount],
									

									(b+player.columnOffset)* 16 + player.offsetX,
							(i + player.rowOffset)* 16 + player.offsetY, 20);
						}
				}
			}

			
	}
	/**
	 * The offsets are static, so they build up across calls and are shared by every GameScreen.
	 */
	public static void scroll(int x,int y){
		scrollX+=x;
		scrollY+=y;
	}
	private void paintBackground(Graphics g){
		switch (backgroundIndex) {
		case 0:
			// 横向循环平铺背景
			if(scrollX<=0 && scrollY<=0){
				// Java's % keeps the sign of the dividend, so with scrollX = -200 the first copy
				// lands at -24 and the second at 152, together covering the 176-pixel width.
				g.drawImage(foregroundImage, scrollX%176, scrollY, 20);
				g.drawImage(foregroundImage, scrollX%176+176 ,scrollY, 20);				
			}else if(scrollX>0 && scrollY<=0){
				// With scrollX = 30 the copies land at 30 and -146, filling the gap on the left.
				// When scrollY is above 0, neither branch draws.
				g.drawImage(foregroundImage, scrollX%176, scrollY, 20);
				g.drawImage(foregroundImage, scrollX%176-176, scrollY, 20);
			}						
			break;

		case 1:
			// 纵向循环平铺背景
			if(Dialog.y<=0){
				// The layer repeats every 126 pixels. With Dialog.y = -50 the copies land at -50,
				// 76 and 202, which together cover the 208-pixel height.
				g.drawImage(foregroundImage, Dialog.x, Dialog.y%126, 20);
				g.drawImage(foregroundImage, Dialog.x,Dialog.y%126+126, 20);
				g.drawImage(foregroundImage, Dialog.x, Dialog.y%126+252, 20);
			}else {
				g.drawImage(foregroundImage, Dialog.x, Dialog.y%126, 20);
				g.drawImage(foregroundImage, Dialog.x,Dialog.y%126-126, 20);
				g.drawImage(foregroundImage, Dialog.x, Dialog.y%126-256, 20);
			}

			break;

		default:
			break;
		}
		
	}
}
