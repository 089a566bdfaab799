import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-frame handlers, one for each actor state. Each reads input, may change state or spend
 * energy, and draws the actor last, after any change made this frame.
 */
public final class GameScreen extends GameCanvas {
    public TimeoutWatchdog hud;
    public boolean paused;
    public boolean dialogOpen;
    public boolean cursorMoved;
    public ActionMIDlet midlet;
    public Image backgroundImage;
    public int mapIndex;
    public HudPanel player;
    /**
     * Stays null until frames are assigned.
     */
    public Image[][] frames = null;
    public Image buttonImage;
    public Image bossDeadImage;
    public BossController bossController;
    public MainActor mainActor;
    public MenuButton actorData;
    public MenuButton bossData;
    public MenuButton bottomLayer;
    public MenuButton attackData;
    public Image actorImage;
    public Image barImage;
    public Animation bagView;
    public Animation bulletB;
    public MenuButton birdData;
    public Image bianrenImage;
    public MenuButton attackButton;
    public Image chargeImage;
    public MenuButton backButton;
    public Image cursorImage2;
    public MenuButton dashButton;
    public MenuButton actionButton;
    public Image altEffectImage;
    public PiaofuSprite[] animations;
    public MenuButton bonusPanel;
    public Image bonusImage;
    public Dialog inputHandler;
    public Image fallImage;
    public int loadingTicks;
    public boolean loadingDone;
    public int comboCount;
    public int hitCount;
    public int mapHeight;
    public Boss[] decorations;

    private void handleStand(Graphics graphics) {
        // Held direction keys are tested first, so walking wins over jump, attack and key 9
        // pressed in the same frame. Those later keys are not consumed while a direction is held.
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.changeState(2);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.changeState(2);
        } else if(consumeKey((byte)11) || consumeKey((byte)2)) {
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.mainActor.facingLeft = true;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.mainActor.facingLeft = false;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(1);
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                // equipped item fires a shot in the facing direction
                this.mainActor.shotFired = true;
                this.mainActor.changeState(1);
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                // The shot restarts at frame 0 from the actor's x and posY plus shotOffsetY. It
                // moves at shotSpeed, with the sign set by the facing.
                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        } else {
            this.mainActor.idle();
        }

        // Drawing comes after all input handling so the state chosen this frame is the one drawn.
        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleAttack(Graphics graphics) {
        this.mainActor.updateAttack();
        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleRecoil(Graphics graphics) {
        this.mainActor.updateRecoil();
        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleLanding(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(6);
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(6);
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        // sideJump is cleared on every landing frame, after attack input is handled, so the next
        // jump starts straight unless a side key sets it again.
        this.mainActor.sideJump = false;
        this.mainActor.land();
        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleFall(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(4);
            // Each airborne handler sets its own airAttackType on entering state 4: 10 here, 9 in
            // handleDoubleJump, and 8 in handleRise and handleJumpStart.
            MainActor.airAttackType = 10;
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(4);
                MainActor.airAttackType = 10;
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        // consumeKey runs before doubleJumpsLeft is tested, so the press is taken even when no
        // double jumps remain. The static counter is shared by every MainActor, and it is only
        // decremented while above zero, so it never goes negative here.
        if(this.mainActor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = true;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = false;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        }

        // During a side jump the actor keeps drifting at full speed every frame even with no key
        // held. Keys 1/10 and 3/12 only choose the direction.
        if(this.mainActor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.mainActor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.mainActor.facingLeft = false;
            }

            if(this.mainActor.facingLeft) {
                this.mainActor.moveLeft(this.mainActor.speed);
            } else {
                this.mainActor.moveRight(this.mainActor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.moveLeft(this.mainActor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.moveRight(this.mainActor.speed);
        }

        this.mainActor.velocityY += this.mainActor.gravity;
        // Gravity is added first, and then the path from posY to posY plus the new velocity is
        // tested. That way ground in the way is found before fall() is applied this frame.
        if(GameScreen.collides(HudPanel.groundLayer, this.mainActor.posX, this.mainActor.posY, this.mainActor.posX, this.mainActor.posY + this.mainActor.velocityY)) {
            this.mainActor.changeState(7);
            // On a hit the actor goes to state 7 and groundOffset grows by the depth found at the
            // current position. fall() is skipped for this frame.
            this.mainActor.groundOffset += GameScreen.groundDepth(this.mainActor.posX, this.mainActor.posY);
        } else {
            this.mainActor.fall();
        }

        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleDoubleJump(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(4);
            MainActor.airAttackType = 9;
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(4);
                MainActor.airAttackType = 9;
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        if(this.mainActor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = true;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = false;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        }

        if(this.mainActor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.mainActor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.mainActor.facingLeft = false;
            }

            if(this.mainActor.facingLeft) {
                this.mainActor.moveLeft(this.mainActor.speed);
            } else {
                this.mainActor.moveRight(this.mainActor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.moveLeft(this.mainActor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.moveRight(this.mainActor.speed);
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.moveLeft(this.mainActor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.moveRight(this.mainActor.speed);
        }

        // Once airborne is set, the double-jump state hands over to state 10 before drawing.
        if(this.mainActor.airborne) {
            this.mainActor.changeState(10);
        }

        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleRise(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(4);
            MainActor.airAttackType = 8;
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(4);
                MainActor.airAttackType = 8;
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        if(this.mainActor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = true;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        } else if(this.mainActor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.mainActor.sideJump = true;
            this.mainActor.facingLeft = false;
            this.mainActor.velocityY = 15;
            this.mainActor.changeState(8);
        }

        if(this.mainActor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.mainActor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.mainActor.facingLeft = false;
            }

            if(this.mainActor.facingLeft) {
                this.mainActor.moveLeft(this.mainActor.speed);
            } else {
                this.mainActor.moveRight(this.mainActor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.moveLeft(this.mainActor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.moveRight(this.mainActor.speed);
        }

        this.mainActor.rise();
        // near the top of the jump
        if(this.mainActor.velocityY < 2 && this.mainActor.velocityY > -2) {
            // With integer velocity only -1, 0 and 1 pass this test, so state 9 starts when
            // vertical speed is within one unit of zero.
            this.mainActor.changeState(9);
        }

        // Element 1 of the frame box is shifted by posY. The ceiling probe is a single point 16
        // pixels above that shifted value, at the actor's x.
        this.mainActor.bounds = this.actorData.frameRect(this.mainActor.currentFrame);
        this.mainActor.bounds[1] += this.mainActor.posY;
        // head hits the ceiling: stop rising
        if(GameScreen.collides(HudPanel.ceilingLayer, this.mainActor.posX, this.mainActor.bounds[1] - 16, this.mainActor.posX, this.mainActor.bounds[1] - 16)) {
            // Clearing velocityY here keeps the actor from carrying upward speed into state 10.
            this.mainActor.velocityY = 0;
            this.mainActor.changeState(10);
        }

        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleJumpStart(Graphics graphics) {
        // Launch speed defaults to 15 and is raised to 21 when the jump key or a side-jump key is
        // held. With none of these held it stays 15.
        this.mainActor.velocityY = 15;
        if(!isKeyHeld((byte)11) && !isKeyHeld((byte)2)) {
            if(isKeyHeld((byte)1)) {
                this.mainActor.facingLeft = true;
                this.mainActor.sideJump = true;
                this.mainActor.velocityY = 21;
                this.mainActor.changeState(3);
            } else if(isKeyHeld((byte)3)) {
                this.mainActor.facingLeft = false;
                this.mainActor.sideJump = true;
                this.mainActor.velocityY = 21;
                this.mainActor.changeState(3);
            }
        } else {
            this.mainActor.velocityY = 21;
        }

        // Attack input is read after the launch speed is chosen. takeOff still runs even when an
        // attack or shot has just moved the actor to state 4.
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(4);
            MainActor.airAttackType = 8;
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(4);
                MainActor.airAttackType = 8;
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        this.mainActor.takeOff();
        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleWalk(Graphics graphics) {
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.changeState(2);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.changeState(2);
        } else if(consumeKey((byte)11) || consumeKey((byte)2)) {
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.mainActor.facingLeft = true;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.mainActor.facingLeft = false;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.mainActor.changeState(1);
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(1);
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        } else {
            this.mainActor.idle();
        }

        this.mainActor.draw(graphics, this.actorImage);
    }

    private void handleArmedWalk(Graphics graphics) {
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.mainActor.moveLeft(this.mainActor.speed);
            // walked off an edge
            if(this.mainActor.walkStep == 2 && !GameScreen.collides(HudPanel.groundLayer, this.mainActor.posX, this.mainActor.posY, this.mainActor.posX, this.mainActor.posY + 5)) {
                // The ground probe runs only on walk step 2 and looks 5 pixels below posY. Finding
                // no ground there switches the actor to state 10.
                this.mainActor.changeState(10);
            }
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.mainActor.moveRight(this.mainActor.speed);
            if(this.mainActor.walkStep == 2 && !GameScreen.collides(HudPanel.groundLayer, this.mainActor.posX, this.mainActor.posY, this.mainActor.posX, this.mainActor.posY + 5)) {
                this.mainActor.changeState(10);
            }
        } else {
            // With no direction held the actor returns to state 5, although a jump key below can
            // still override this.
            this.mainActor.changeState(5);
        }

        // Jump keys are read after movement, so a jump overrides the state change made above in
        // the same frame. Here jumping checks held keys, where handleWalk consumes presses.
        if(isKeyHeld((byte)11) || isKeyHeld((byte)2)) {
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.mainActor.facingLeft = true;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.mainActor.facingLeft = false;
            this.mainActor.sideJump = true;
            this.mainActor.changeState(3);
        } else if(consumeKey((byte)9)) {
            if(!this.dialogOpen) {
                setState((byte)23);
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                this.mainActor.shotFired = true;
                this.mainActor.changeState(6);
                if(this.mainActor.facingLeft) {
                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                    this.bagView.facingRight = false;
                } else {
                    this.bagView.velocityX = this.mainActor.shotSpeed;
                    this.bagView.facingRight = true;
                }

                this.bagView.frameIndex = 0;
                this.bagView.x = this.mainActor.posX;
                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                this.mainActor.energy -= 10;
            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                this.mainActor.energy -= 20;
                this.mainActor.boostActive = true;
            }
        }

        // Armed states draw through drawArmed instead of draw.
        this.mainActor.drawArmed(graphics, this.actorImage);
    }

    private void handleArmedStand(Graphics graphics) {
        // The nesting sets the priority: left, right, jump, then key 13 or 8 for state 0, and only
        // after those the side jumps, attack and key 9. idleArmed runs only when none of them
        // applies.
        if(!isKeyHeld((byte)10) && !isKeyHeld((byte)4)) {
            if(!isKeyHeld((byte)12) && !isKeyHeld((byte)6)) {
                if(!isKeyHeld((byte)11) && !isKeyHeld((byte)2)) {
                    if(!isKeyHeld((byte)13) && !isKeyHeld((byte)8)) {
                        if(isKeyHeld((byte)1)) {
                            this.mainActor.facingLeft = true;
                            this.mainActor.sideJump = true;
                            this.mainActor.changeState(3);
                        } else if(isKeyHeld((byte)3)) {
                            this.mainActor.facingLeft = false;
                            this.mainActor.sideJump = true;
                            this.mainActor.changeState(3);
                        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
                            this.mainActor.changeState(6);
                        } else if(consumeKey((byte)9)) {
                            if(!this.dialogOpen) {
                                setState((byte)23);
                            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 3 && !this.mainActor.shotFired && this.mainActor.energy >= 10) {
                                this.mainActor.shotFired = true;
                                this.mainActor.changeState(6);
                                if(this.mainActor.facingLeft) {
                                    this.bagView.velocityX = -this.mainActor.shotSpeed;
                                    this.bagView.facingRight = false;
                                } else {
                                    this.bagView.velocityX = this.mainActor.shotSpeed;
                                    this.bagView.facingRight = true;
                                }

                                this.bagView.frameIndex = 0;
                                this.bagView.x = this.mainActor.posX;
                                this.bagView.y = this.mainActor.posY + this.mainActor.shotOffsetY;
                                this.mainActor.energy -= 10;
                            } else if(this.buttonSizes[4][0] == 7 && this.buttonSizes[4][1] <= 6 && !this.mainActor.boostActive && this.buttonSizes[4][1] > 3 && this.mainActor.energy >= 20) {
                                this.mainActor.energy -= 20;
                                this.mainActor.boostActive = true;
                            }
                        } else {
                            this.mainActor.idleArmed();
                        }
                    } else {
                        this.mainActor.changeState(0);
                    }
                } else {
                    this.mainActor.changeState(3);
                }
            } else {
                this.mainActor.changeState(2);
            }
        } else {
            this.mainActor.changeState(2);
        }

        this.mainActor.drawArmed(graphics, this.actorImage);
    }

    private void drawLoading(Graphics graphics) {
        // Once loading is flagged done, both counters are reset for the next load. The screen then
        // switches to state 3 and returns without drawing anything this frame.
        if(this.loadingDone) {
            this.loadingTicks = 0;
            this.loadingDone = false;
            setState((byte)3);
            return;
        }

        // This runs on every paint until loadingDone is set, before the tick count advances.
        loadStatusImages();
        ++this.loadingTicks;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        // Anchor 17 is HCENTER | TOP and x 88 is half of 176, so the text is centred across the
        // screen with its top edge at y 60.
        graphics.drawString("装载中……", 88, 60, 17);
        // The bar grows 10 pixels per tick and stops growing after 10 ticks, so its width runs 10,
        // 20 … 100 and it never reaches past x 138. On the 176-pixel-wide screen that leaves 38
        // pixels on each side.
        graphics.fillRect(38, 100, (this.loadingTicks > 10 ? 10 : this.loadingTicks) * 10, 5);
    }
}
