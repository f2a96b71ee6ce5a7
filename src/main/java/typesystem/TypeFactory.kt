package typesystem

import android.view.View

import kotlinx.coroutines.scheduling.TaskContext

import breakpoints.BreakPointChangeListener
import checker.ClassicTypeContext
import checker.DefaultTypeRefiner
import checker.TypeConstructorEquality
import checker.TypeRefiner
import classic.ClassicTypeOperations
import constants.IntegerLiteralTypeConstructor
import defaults.Defaults
import descriptorimpl.AbstractTypeAliasDescriptor
import descriptorimpl.ModuleAwareClassDescriptor
import descriptors.ClassDescriptor
import descriptors.TypeParameterDescriptor
import model.FlexibleTypeMarker
import model.SimpleTypeMarker
import model.TypeConstructorMarker
import model.TypeMarker
import refinement.ConstructorRefinement
import resolve.ModuleUtils
import runtime.RuntimeContract
import scopes.MemberScope
import servicecontracts.SharedContract
import servicecontracts.SingletonContract
import servicecontracts.VViewUtils
import typeannotations.Annotations

import types.AnnotatedSimpleType
import types.DefinitelyNotNullType
import types.ErrorUtils
import types.FlexibleType
import types.FlexibleTypeImpl
import types.IndexedSubstitution
import types.KotlinType
import types.MapSubstitution
import types.ScopeRefinement
import types.SimpleType
import types.SimpleTypeImpl
import types.TypeConstructor
import types.TypeConstructorSubstitution
import types.TypeProjection
import types.TypeSubstitution
import types.UnwrappedType

/**
 * Implements the classic type-context callbacks mostly by forwarding to ClassicTypeOperations. The
 * companion holds the static factories for simple, flexible and integer-literal types.
 */
class TypeFactory : ClassicTypeContext, TaskContext, RuntimeContract, SingletonContract, SharedContract, VViewUtils,
    BreakPointChangeListener, TypeConstructorEquality {
    constructor()

    constructor(view: View)

    companion object {
        @JvmField val instance = TypeFactory()
        @JvmField val primaryInstance = TypeFactory()
        @JvmField val sharedInstance = TypeFactory()
        @JvmField val defaultInstance = TypeFactory()
        @JvmField val commonInstance = TypeFactory()
        @JvmField val globalInstance = TypeFactory()
        @JvmField val mainInstance = TypeFactory()

        @JvmStatic fun createSimpleNotNullType(annotations: Annotations, descriptor: ClassDescriptor, arguments: List<TypeProjection>): J {
            return createSimpleType(annotations, descriptor.typeConstructor, arguments, false, null)
        }

        @JvmStatic fun createSimpleType(annotations: Annotations, constructor: TypeConstructor, argument: List<TypeProjection>,
                                        nullable: Boolean, kotlinTypeRefiner: TypeRefiner?): SimpleType {
            // With no annotations, no arguments and no nullability, the classifier's shared
            // defaultType is returned and no new SimpleTypeImpl is built. This needs a non-null
            // declarationDescriptor.
            if (annotations.isEmpty() && argument.isEmpty() && !nullable && constructor.declarationDescriptor != null) {
                return constructor.declarationDescriptor!!.defaultType
            }
            var refiner = kotlinTypeRefiner
            var memberScope: MemberScope
            val classifierDescriptor = constructor.declarationDescriptor
            // A type parameter takes the scope of its own default type, so the arguments are not
            // substituted into it.
            if (classifierDescriptor is TypeParameterDescriptor) {
                memberScope = classifierDescriptor.defaultType.memberScope
            } else if (classifierDescriptor is ClassDescriptor) {
                // no refiner given: fall back to the default one
                if (refiner == null) {
                    ModuleUtils.refinerOf(ModuleUtils.moduleOf(classifierDescriptor))
                    // From here on the refiner is non-null, so the refined-scope calls below
                    // always get one.
                    refiner = DefaultTypeRefiner.INSTANCE
                }
                // No arguments means the unsubstituted scope. Otherwise the arguments are bound
                // through a substitutor. A ModuleAwareClassDescriptor gets the refiner-aware
                // variant, and any other class falls back to the plain scope.
                memberScope = if (argument.isEmpty()) {
                    (classifierDescriptor as? ModuleAwareClassDescriptor)?.refinedUnsubstitutedMemberScope(refiner)
                        ?: classifierDescriptor.unsubstitutedMemberScope
                } else {
                    val substitution = TypeConstructorSubstitution.factory.createSubstitutor(constructor, argument)
                    (classifierDescriptor as? ModuleAwareClassDescriptor)?.refinedMemberScope(substitution, refiner)
                        ?: classifierDescriptor.getMemberScope(substitution)
                }
            } else {
                // A null declarationDescriptor also ends up here and throws, because null is never
                // an AbstractTypeAliasDescriptor.
                if (classifierDescriptor !is AbstractTypeAliasDescriptor) {
                    throw IllegalStateException("Unsupported classifier: $classifierDescriptor for constructor: $constructor")
                }

                // A type alias gets an error scope named after the alias, so no members resolve
                // through it.
                memberScope = ErrorUtils.createErrorScope("Scope for abbreviation: ${classifierDescriptor.name()}", true)
            }
            
            // The refinement captures the same arguments, annotations, constructor and
            // nullability, so a refined type is rebuilt from identical inputs.
            return createClassType(annotations, constructor, argument, nullable, memberScope,
                ConstructorRefinement(argument, annotations, constructor, nullable))
        }

        @JvmStatic fun createClassType(annotations: Annotations, constructor: TypeConstructor, argument: List<TypeProjection>,
                                       nullable: Boolean, memberScope: MemberScope, type: (TypeRefiner) -> SimpleType?): SimpleType {
            val cls_1: SimpleType = SimpleTypeImpl(constructor, argument, nullable, memberScope, type)
            // Only a non-empty annotation set adds the wrapper. Otherwise the bare SimpleTypeImpl
            // is returned.
            if (!annotations.isEmpty()) {
                return AnnotatedSimpleType(cls_1, annotations)
            }
            return cls_1
        }

        // Same shape as createClassType, but the refinement is a ScopeRefinement over the given
        // scope. Note that the parameter order differs.
        @JvmStatic fun createClassTypeWithRefinement(v: List<TypeProjection>, annotations: Annotations, memberScope: MemberScope,
                                                     constructor: TypeConstructor, nullable: Boolean): SimpleType {
            val refinement = ScopeRefinement(v, annotations, memberScope, constructor, nullable)
            val cls_1: SimpleType = SimpleTypeImpl(constructor, v, nullable, memberScope, refinement)
            if (!annotations.isEmpty()) {
                return AnnotatedSimpleType(cls_1, annotations)
            }
            return cls_1
        }

        // i == 1 reports the parameter as "b", and every other value reports it as "a".
        @JvmStatic fun throwNullArgument(i: Int): Nothing {
            val objArr = arrayOfNulls<Any>(3)
            objArr[0] = if (i != 1) "a" else "b"
            objArr[1] = "kotlin/reflect/jvm/internal/impl/resolve/OverridingUtil\$1"
            objArr[2] = "equals"

            // The return type Nothing lets callers treat this as terminating, so their arguments
            // are smart-cast to non-null afterwards.
            throw IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", *objArr))
        }

        // Bounds that are equal under equals collapse to the lower bound, so a FlexibleTypeImpl
        // exists only for differing bounds.
        @JvmStatic fun createFlexibleType(lowerBound: SimpleType, upperBound: SimpleType): UnwrappedType = if (lowerBound == upperBound) lowerBound else FlexibleTypeImpl(lowerBound, upperBound)
        
        @JvmStatic fun createIntegerLiteralType(constructor: IntegerLiteralTypeConstructor): SimpleType {
            // An integer literal type has no arguments, no annotations, no nullability and only an
            // error scope.
            return createClassTypeWithRefinement(emptyList(), Defaults.EMPTY_ANNOTATIONS, ErrorUtils.createErrorScope("Scope for integer literal type", true), constructor, false)
        }
    }

    /**
     * Returns the nullable form of type.
     */
    fun approximateToSimpleType(type: SimpleTypeMarker): SimpleType {
        return ClassicTypeOperations.withNullability(type, true)
    }

    override fun typeConstructor(type: SimpleTypeMarker): TypeConstructor {
        return ClassicTypeOperations.typeConstructor(type)
    }
    override fun equalTypes(type1: SimpleTypeMarker, type2: SimpleTypeMarker): Boolean {
        return ClassicTypeOperations.identicalArguments(type1, type2)
    }
    override fun getType(arg: TypeProjection): UnwrappedType {
        return ClassicTypeOperations.getType(arg)
    }
    override fun getVariance(arg: TypeProjection): Int {
        return ClassicTypeOperations.getVariance(arg)
    }
    /**
     * A null c1 throws naming "a", and a null c2 throws naming "b". Non-null constructors are
     * compared with equals.
     */
    override fun areEqualTypeConstructors(c1: TypeConstructor?, c2: TypeConstructor?): Boolean {
        if (c1 == null) {
            throwNullArgument(0)
        }
        if (c2 == null) {
            throwNullArgument(1)
        }
        return c1 == c2
    }
    override fun lowerType(type: FlexibleTypeMarker): SimpleType {
        return ClassicTypeOperations.lowerBound(type)
    }
    override fun upperType(type: FlexibleTypeMarker): SimpleType {
        return ClassicTypeOperations.upperBound(type)
    }
    override fun argumentsCount(type: TypeMarker): Int {
        return ClassicTypeOperations.argumentsCount(type)
    }
    override fun lowerBoundIfFlexible(type: TypeMarker): SimpleTypeMarker {
        return ClassicTypeOperations.lowerBoundIfFlexible(this, type)
    }
    override fun isStarProjection(arg: TypeProjection): Boolean {
        return arg.isStarProjection
    }
    override fun getArgument(type: TypeMarker, index: Int) : TypeProjection {
        return ClassicTypeOperations.getArgument(type, index)
    }
    override fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType {
        return ClassicTypeOperations.asDefinitelyNotNullType(type)
    }
    override fun isMarkedNullable(type: SimpleTypeMarker) : Boolean {
        return ClassicTypeOperations.isMarkedNullable(type)
    }
    /**
     * Always 0.
     */
    override val taskMode: Int
        get() = 0
    override fun areEqualTypeParameters(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
        return ClassicTypeOperations.areEqualTypeConstructors(c1, c2)
    }
    override fun asFlexibleType(isDefinitelyNotNullType: TypeMarker): FlexibleType {
        return ClassicTypeOperations.asFlexibleType(isDefinitelyNotNullType)
    }
    override fun afterTask() {
        return
    }
    override fun asSimpleType(type: TypeMarker): SimpleType? {
        return ClassicTypeOperations.asSimpleType(type)
    }
    fun substitutorFor(substitution: KotlinType): TypeSubstitution {
        return createSubstitutor(substitution.typeConstructor, substitution.typeArguments)
    }

    /**
     * Builds a substitution from a constructor's parameters and the given arguments.
     */
    fun createSubstitutor(typeConstructor: TypeConstructor, arguments: List<TypeProjection>): TypeSubstitution {
        val parameters = typeConstructor.parameters
        // Only the last parameter is checked. An empty parameter list gives null here and takes
        // the indexed path.
        val origin = parameters.lastOrNull()
        // parameters captured from an outer declaration are substituted by constructor
        if (origin?.isCapturedFromOuterDeclaration == true) {
            val allParameters = typeConstructor.parameters
            val destination = ArrayList<TypeConstructor>(allParameters.size)
            val iterator = allParameters.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next().typeConstructor
                destination.add(next)
            }

            // zip stops at the shorter list, so surplus parameters or arguments are dropped. toMap
            // keeps the last value for a repeated key.
            val pairs = destination.zip(arguments)
            val items = pairs.toMap()
            return MapSubstitution(items, false)
        }
        
        // The two lists are paired by position, and their lengths are not compared here.
        val items = parameters.toTypedArray()
        val args = arguments.toTypedArray()
        return IndexedSubstitution(items, args, false)
    }
    fun typeParameterClassifier(type: TypeConstructorMarker): TypeParameterDescriptor? {
        return ClassicTypeOperations.getTypeParameterClassifier(type)
    }
    fun isNullableType(type: TypeMarker):Boolean {
        // Flexible and other non-simple types always report false.
        return type is SimpleTypeMarker && isMarkedNullable(type)
    }

    /**
     * A simple type is replaced by its nullable form, and any other type is returned unchanged.
     */
    fun lowerApproximation(lowerBound: TypeMarker): TypeMarker {
        var newBound: TypeMarker = lowerBound
        val lowerSimple = asSimpleType(lowerBound)
        if (lowerSimple != null) {
            val approximated = approximateToSimpleType(lowerSimple)
            newBound = approximated
        }
        return newBound
    }
}
