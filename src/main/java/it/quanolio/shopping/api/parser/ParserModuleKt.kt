/*
 * Registers the row parser and the post, reward, competition and activity item parsers as Koin
 * singletons, so each is built once on first request and then shared by every consumer that
 * injects it.
 */
@file:JvmName("ParserModuleKt")

package it.quanolio.shopping.api.parser

import org.koin.dsl.module

import it.quanolio.shopping.api.parser.rows.RowsParser
import it.quanolio.shopping.api.parser.rows.items.activity.ActivityItemParser
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser

val parsersModule = module {

    /**
     * @see Row
     */
    single { RowsParser() }

    single { PostItemParser() }

    single { RewardItemParser() }

    single { CompetitionItemParser() }

    single { ActivityItemParser() }

}
