/*
 * Groups the named constants the workspace uses for move and drag directions, background draw
 * state, scroll animation style and gesture phases; the enums hold no behaviour.
 */
package com.cloud.weather.workspace;

public class WorkspaceAttrs {
    public enum TMoveDirection {
        EMoveNone,
        EMoveLeft,
        EMoveRight,
        EMoveUp,
        EMoveDown,
    }
    
    public enum TDragDirection {
        EDragNone,
        EDragHorizontal,
        EDragVertical,
    }
    
    public enum TDrawState {
        EDrawNormal,
        EDrawClear,
    }
    
    public enum TScrollAnimType {
        ENormal,
        EGradient,
        EStack,
    }
    
    public enum TGestureType {
        ENone,
        ESingleMove,
        EMultiplePrepare,
        EMultipleUp,
        EMultipleDown,
    }
}
