package corner

/**
 * A shape described by the sizes of its four corners.
 */
class CornerBasedShape(
    val topStart: CornerSize,
    val topEnd: CornerSize,
    val bottomEnd: CornerSize,
    val bottomStart: CornerSize
)
