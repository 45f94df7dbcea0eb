/*
 * A movable piece on a small grid, identified by kind and kept in step with the matching
 * PkTeamData from PkManager. canMove picks an axis from the kind and the direction. moveX or moveY
 * then checks the grid edge and looks up the team data by kind. In special mode it refuses a step
 * onto the partner piece, and otherwise writes the new coordinate to both the piece and the team
 * data.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.entity;

import android.graphics.Point;

import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;

public class PkPiece {
    /**
     * A value of -1 on either axis, or a kind outside 1..6, makes isValid false.
     */
    private int posX = -1;
    private int posY = -1;
    private int kind = 0;

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public boolean isValid() {
        return kind > 0 && kind <= 6
                && posX >= 0 && posY >= 0;
    }

    public Point getPosition() {
        return new Point(posX, posY);
    }

    // 按方向移动，移动成功返回 true
    public boolean canMove(int direction) {
        if (!isValid())
            return false;

        if (PkManager.getInstance().isSpecialMode(kind)) {
            if (direction == 1 || direction == 3) {
                return moveY(direction);
            }
            if (direction == 2 || direction == 4) {
                return moveX(direction);
            }
        } else if (PkManager.getInstance().isOneOrThree(kind)) {
            if (direction == 1 || direction == 3) {
                return moveY(direction);
            }
        } else {
            if (direction == 2 || direction == 4) {
                return moveX(direction);
            }
        }


        return false;
    }

    private boolean moveY(int direction) {
        // Direction 1 decreases Y and 3 increases it, never past 1 or 3: from posY 2, direction 1
        // gives 1, and a second direction 1 returns false.
        if ((direction == 1 && posY <= 1)
                || (direction == 3 && posY >= 3))
            return false;

        PkTeamData pkTeamData = PkManager.getInstance().findReserveBySeatNo(kind);
        if (pkTeamData == null)
            return false;

        int newY;
        if (direction == 1)
            newY = posY - 1;
        else
            newY = posY + 1;

        if (PkManager.getInstance().isSpecialMode(kind)) {
            // Kinds 5 and 6 are each other's partner; any other special kind is checked against 5.
            int partnerKind = kind == 5 ? 6 : 5;
            PkTeamData partner = PkManager.getInstance().findReserveBySeatNo(partnerKind);
            if (partner != null) {
                if (pkTeamData.getPosX() == partner.getPosX()
                        && newY == partner.getPosY())
                    return false;
            }
        }

        // The piece and its team data are updated together, only after every check has passed.
        posY = newY;
        pkTeamData.setPosY(posY);
        return true;
    }

    private boolean moveX(int direction) {
        if ((direction == 2 && posX <= 1)
                || (direction == 4 && posX >= 3))
            return false;

        PkTeamData pkTeamData = PkManager.getInstance().findReserveBySeatNo(kind);
        if (pkTeamData == null)
            return false;

        int newX;
        if (direction == 2)
            newX = posX - 1;
        else
            newX = posX + 1;

        if (PkManager.getInstance().isSpecialMode(kind)) {
            int partnerKind = kind == 5 ? 6 : 5;
            PkTeamData partner = PkManager.getInstance().findReserveBySeatNo(partnerKind);
            if (partner != null) {
                if (newX == partner.getPosX()
                        && pkTeamData.getPosY() == partner.getPosY())
                    return false;
            }
        }

        posX = newX;
        pkTeamData.setPosX(posX);
        return true;
    }


    public void reset() {
        posX = posY = -1;
        kind = 0;
    }

}
