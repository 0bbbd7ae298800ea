/*
 * Exposes translation state as an observable flow, plus a suspending call to load translations.
 */
package i18n.domain

import kotlinx.coroutines.flow.Flow

interface LocalizationRepository
{
    fun getTranslations(): Flow<TranslationState>

    suspend fun loadTranslations()
}
