/*
 * Top-level builders for a small animation DSL. Each one creates an animator, runs the caller's
 * configuration block with that animator as receiver, and then calls its initAnim, so initAnim
 * sees every setting made in the block. Set is the exception: it takes the block in its
 * constructor and is finished by build().
 */
package com.renvozo.airvid.kotlinx.dslanimator

/**
 * The block runs before initAnim, so any change made to the returned object after this call
 * happens after initAnim has already run.
 */
fun animateSequence(block: ColorAnimator.() -> Unit): ColorAnimator = ColorAnimator()
        .apply(block)
        .apply(ColorAnimator::initAnim)

/**
 * The block goes to Set's constructor instead of apply, and the function returns whatever build()
 * yields.
 */
fun animateSet(block: Set.() -> Unit): Set = Set(block).build()


/**
 * The string given to PropertyAnimator names the View property to animate; the rotation,
 * translation and scale builders below follow the same pattern with other names.
 */
fun animateAlpha(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("alpha")
        .apply(block)
        .apply(PropertyAnimator::initAnim)


/**
 * Height and width both use SizeAnimator and differ only in the SizeType passed to it.
 */
fun animateHeight(block: SizeAnimator.() -> Unit): SizeAnimator = SizeAnimator(SizeType.HEIGHT)
        .apply(block)
        .apply(SizeAnimator::initAnim)


fun animateWidth(block: SizeAnimator.() -> Unit): SizeAnimator = SizeAnimator(SizeType.WIDTH)
        .apply(block)
        .apply(SizeAnimator::initAnim)


fun animateRotation(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("rotation").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateRotationY(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("rotationY").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateRotationX(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("rotationX").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateTranslationX(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("translationX").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateTranslationY(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("translationY").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateTranslationZ(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("translationZ").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateScaleX(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("scaleX").apply(block)
        .apply(PropertyAnimator::initAnim)


fun animateScaleY(block: PropertyAnimator.() -> Unit): PropertyAnimator = PropertyAnimator("scaleY").apply(block)
        .apply(PropertyAnimator::initAnim)
