// Stand-in for GeckoLib's AnimationController: a handler that picks the current animation.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private RawAnimation currentAnimation;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public String getName() { return name; }
    public void setAnimation(RawAnimation animation) { currentAnimation = animation; }
    /**
     * Does nothing here, while GeckoLib's version makes the next setAnimation reload the animation
     * even when it is the same one.
     */
    public void forceAnimationReset() { }
    public RawAnimation getCurrentRawAnimation() { return currentAnimation; }
    public PlayState process() { return handler.handle(new AnimationState<>(animatable, this)); }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }
}
